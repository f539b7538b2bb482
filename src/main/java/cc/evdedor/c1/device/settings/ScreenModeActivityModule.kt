/*
 * Binds DeviceSettingsViewModel into Dagger's ViewModel map under its class key, so that a factory
 * reading that map can create it for ScreenModeActivity.
 */
package cc.evdedor.c1.device.settings

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ScreenModeActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(DeviceSettingsViewModel::class)
    internal abstract fun bindDeviceSettingsViewModel(viewModel: DeviceSettingsViewModel): ViewModel
}
