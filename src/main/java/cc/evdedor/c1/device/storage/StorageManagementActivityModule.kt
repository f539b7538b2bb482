/*
 * Puts StorageManagementViewModel into Dagger's ViewModel map under its class key, so it can be
 * built by injection.
 */
package cc.evdedor.c1.device.storage

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class StorageManagementActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(StorageManagementViewModel::class)
    internal abstract fun bindStorageManagementViewModel(viewModel: StorageManagementViewModel): ViewModel
}
