/*
 * Binds DeviceSettingsViewModel into Dagger's map of ViewModels, keyed by its class, for the
 * injected factory.
 */
package cc.evdedor.c1.device.settings

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal abstract class ResolutionsActivityModule {

    @ViewModelKey(DeviceSettingsViewModel::class)
    @Binds
    @IntoMap
    internal abstract fun bindDeviceSettingsViewModel(deviceSettingsViewModel: DeviceSettingsViewModel): ViewModel
}
