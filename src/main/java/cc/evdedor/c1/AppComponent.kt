package cc.evdedor.c1

import cc.evdedor.c1.album.SharedModule
import cc.evdedor.c1.device.CheckDeviceVersionServiceModule
import cc.evdedor.c1.device.DeviceMemoryCardServiceModule
import cc.evdedor.c1.device.UploadDevicePkgServiceModule

import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

/**
 * Root component of the app; DaggerAppComponent is its generated form. The builder takes the App
 * as its seed instance.
 */
@Singleton
@Component(
    modules = [AndroidInjectionModule::class, AppModule::class, SharedModule::class,
        ActivityBindingModule::class, CheckDeviceVersionServiceModule::class,
        UploadDevicePkgServiceModule::class, DeviceMemoryCardServiceModule::class]
)
/**
 * inject(App) fills the App's injected members, including the injector factories bound into maps
 * by the binding modules.
 */
interface AppComponent : AndroidInjector<App> {
    /**
     * The seed App is bound into the graph, which is how AppModule.provideContext receives it.
     */
    @Component.Builder
    abstract class Builder : AndroidInjector.Builder<App>()
}
