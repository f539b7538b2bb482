/*
 * Dagger module asking for an injector so DeviceMemoryCardService receives its @Inject repository.
 */
package cc.evdedor.c1.device;

import dagger.android.ContributesAndroidInjector;

/*作用:给自建的(DeviceMemoryCardService 继承DaggerService)的service里的成员注入依赖*/
@dagger.Module
public abstract class DeviceMemoryCardServiceModule {
    @ContributesAndroidInjector
    abstract DeviceMemoryCardService conDeviceMemoryCardService();
}
