/*
 * Dagger module that has dagger-android generate an injector so CheckDeviceVersionService can
 * receive field injection.
 */
package cc.evdedor.c1.device

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class CheckDeviceVersionServiceModule {
    @ContributesAndroidInjector()
    abstract fun contributeMyService(): CheckDeviceVersionService
}
