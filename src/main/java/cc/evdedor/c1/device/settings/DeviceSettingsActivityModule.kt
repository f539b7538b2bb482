/*
 * Dagger module that puts DeviceSettingsViewModel into the multibound ViewModel map, keyed by its
 * class, so a factory reading that map can construct it.
 */
package cc.evdedor.c1.device.settings

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class DeviceSettingsActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(DeviceSettingsViewModel::class)
    internal abstract fun bindDeviceSettingsViewModel(viewModel: DeviceSettingsViewModel): ViewModel

}
