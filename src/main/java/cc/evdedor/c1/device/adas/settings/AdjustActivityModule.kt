/*
 * Registers AdasSettingsViewModel in the ViewModel map by class key, so the injected factory can
 * supply it.
 */
package cc.evdedor.c1.device.adas.settings

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class AdjustActivityModule {
    @Binds
    @IntoMap
    @ViewModelKey(AdasSettingsViewModel::class)
    internal abstract fun bindAdasSettingsViewModel(model: AdasSettingsViewModel): ViewModel
}
