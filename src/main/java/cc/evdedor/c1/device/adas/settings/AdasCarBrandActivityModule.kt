/*
 * Dagger module that puts AdasSettingsViewModel into the ViewModel multibinding map under its
 * class key, so a factory reading that map can create it.
 */
package cc.evdedor.c1.device.adas.settings

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class AdasCarBrandActivityModule {
    @Binds
    @IntoMap
    @ViewModelKey(AdasSettingsViewModel::class)
    internal abstract fun bindAdasSettingsViewModel(viewModel: AdasSettingsViewModel): ViewModel
}
