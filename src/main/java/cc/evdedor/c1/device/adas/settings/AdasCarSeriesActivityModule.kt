/*
 * Binds AdasSettingsViewModel into Dagger's ViewModel map under its own class key, so an injected
 * ViewModelProvider.Factory can create it by class.
 */
package cc.evdedor.c1.device.adas.settings

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class AdasCarSeriesActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(AdasSettingsViewModel::class)
    internal abstract fun bindAdasSettingsViewModel(viewModel: AdasSettingsViewModel): ViewModel

}
