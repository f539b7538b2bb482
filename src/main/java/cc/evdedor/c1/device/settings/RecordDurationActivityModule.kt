/*
 * Dagger module that binds DeviceSettingsViewModel into the class-keyed ViewModel map, the same
 * binding DeviceSettingsActivityModule declares, so the injected factory can build it here too.
 */
package cc.evdedor.c1.device.settings

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Suppress("unused")
@Module
abstract class RecordDurationActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(DeviceSettingsViewModel::class)
    internal abstract fun bindDeviceSettingsViewModel(viewModel: DeviceSettingsViewModel): ViewModel

}
