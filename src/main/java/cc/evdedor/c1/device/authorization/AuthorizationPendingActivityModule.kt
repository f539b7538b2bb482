/*
 * Dagger module that adds AuthorizationPendingViewModel and WifiConnectionGuideViewModel to the
 * multibound ViewModel map. Each is keyed by its own class through ViewModelKey, so code reading
 * that map by class gets the injected instance.
 */
package cc.evdedor.c1.device.authorization

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class AuthorizationPendingActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(AuthorizationPendingViewModel::class)
    internal abstract fun bindAuthorizationPendingViewModel(viewModel: AuthorizationPendingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(WifiConnectionGuideViewModel::class)
    internal abstract fun bindWifiConnectionGuideViewModel(viewModel: WifiConnectionGuideViewModel): ViewModel

}
