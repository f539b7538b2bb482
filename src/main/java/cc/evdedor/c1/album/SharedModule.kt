/*
 * Dagger module that supplies one shared DevicesRemoteRepository and one DevicesRepository per
 * singleton component. The second is built from the first plus AppDatabase, which the graph must
 * also provide along with a Context.
 */
package cc.evdedor.c1.album

import android.content.Context

import cc.evdedor.c1.data.AppDatabase
import cc.evdedor.c1.device.data.DevicesRemoteRepository
import cc.evdedor.c1.device.data.DevicesRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class SharedModule {
    @Provides
    @Singleton
    fun provideDevicesRemoteRepository(context: Context) = DevicesRemoteRepository(context)

    @Provides
    @Singleton
    fun provideDevicesRepository(
        devicesRemoteRepository: DevicesRemoteRepository,
        appDatabase: AppDatabase
    ) = DevicesRepository(devicesRemoteRepository, appDatabase)
}
