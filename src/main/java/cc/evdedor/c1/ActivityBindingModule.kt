/*
 * Registers each activity screen of the app that can receive injected fields with Dagger's Android
 * support. Every abstract method annotated with ContributesAndroidInjector makes Dagger generate a
 * subcomponent for the returned activity type. It also binds that subcomponent's injector factory
 * into the map that AndroidInjection.inject looks up by the activity's class. Where a modules list
 * is given, those modules are installed only in that activity's subcomponent, so their bindings
 * are visible to that screen alone. The rest of the graph comes from whatever component includes
 * this module, and a new activity needs its own method here before it can request injection.
 */
package cc.evdedor.c1

import cc.evdedor.c1.device.adas.settings.AdasCarBrandActivity
import cc.evdedor.c1.device.adas.settings.AdasCarBrandActivityModule
import cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivity
import cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivityModule
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivityModule
import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity
import cc.evdedor.c1.device.adas.settings.AdasSettingsActivityModule
import cc.evdedor.c1.device.adas.settings.AdjustActivity
import cc.evdedor.c1.device.adas.settings.AdjustActivityModule
import cc.evdedor.c1.device.settings.DeviceSettingsActivity
import cc.evdedor.c1.device.settings.DeviceSettingsActivityModule
import cc.evdedor.c1.device.settings.RecordDurationActivity
import cc.evdedor.c1.device.settings.RecordDurationActivityModule
import cc.evdedor.c1.device.settings.ResolutionsActivity
import cc.evdedor.c1.device.settings.ResolutionsActivityModule
import cc.evdedor.c1.device.settings.ScreenModeActivity
import cc.evdedor.c1.device.settings.ScreenModeActivityModule
import cc.evdedor.c1.device.storage.StorageManagementActivity
import cc.evdedor.c1.device.storage.StorageManagementActivityModule
import cc.evdedor.c1.device.ui.AboutDeviceActivity
import cc.evdedor.c1.device.ui.AboutDeviceActivityModule
import cc.evdedor.c1.device.ui.DeviceWifiSearchActivity
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity
import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity
import cc.evdedor.c1.deviceNew.album.DeviceAllAlbumActivity
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadActivity
import cc.evdedor.c1.deviceNew.connection.AudioAuthActivity
import cc.evdedor.c1.deviceNew.connection.AuthModeActivity
import cc.evdedor.c1.deviceNew.connection.ConnAuthActivity
import cc.evdedor.c1.deviceNew.connection.WifiConnGuideActivity
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity
import cc.evdedor.c1.deviceNew.main.RecordScreenActivity
import cc.evdedor.c1.deviceNew.obd.ObdActivity
import cc.evdedor.c1.di.ActivityScoped
import cc.evdedor.c1.setting.ui.AppSettingsActivity
import cc.evdedor.c1.ui.MainActivity
import cc.evdedor.c1.ui.MainActivityModule
import cc.evdedor.c1.ui.SettingsActivityModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Abstract and never instantiated: Dagger reads these method signatures at compile time, and
 * nothing calls the methods at runtime.
 */
@Module
abstract class ActivityBindingModule {
    /**
     * The scope annotation lands on the generated subcomponent, which is built anew each time an
     * activity instance is injected. So a binding marked ActivityScoped inside the listed module
     * is created once per activity instance, not once for the whole app.
     */
    @ActivityScoped
    @ContributesAndroidInjector(modules = [(MainActivityModule::class)])
    internal abstract fun mainActivity(): MainActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [(SettingsActivityModule::class)])
    internal abstract fun settingActivity(): AppSettingsActivity

    /**
     * An empty modules list means this screen gets no bindings of its own and can receive only
     * types the parent graph already provides. A field that needs a screen-specific binding
     * requires adding a module here first.
     */
    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun newDeviceMainActivity(): NewDeviceMainActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [(DeviceSettingsActivityModule::class)])
    internal abstract fun deviceSettingsActivity(): DeviceSettingsActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun recordScreenActivity(): RecordScreenActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun albumViewerActivity(): AlbumViewerActivity

    /**
     * From here on the module classes are written without the wrapping parentheses used above;
     * both forms are the same single-element array literal in annotation syntax.
     */
    @ActivityScoped
    @ContributesAndroidInjector(modules = [ResolutionsActivityModule::class])
    internal abstract fun resolutionsActivity(): ResolutionsActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [RecordDurationActivityModule::class])
    internal abstract fun recordDurationActivity(): RecordDurationActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [ScreenModeActivityModule::class])
    internal abstract fun screenModeActivity(): ScreenModeActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [StorageManagementActivityModule::class])
    internal abstract fun storageManagementActivity(): StorageManagementActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [AboutDeviceActivityModule::class])
    internal abstract fun aboutDeviceActivity(): AboutDeviceActivity

    @ActivityScoped
    @ContributesAndroidInjector(
        modules = [AdasSettingsActivityModule::class]
    )
    internal abstract fun adasSettingsActivity(): AdasSettingsActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [AdasCarBrandActivityModule::class])
    internal abstract fun adasCarBrandActivity(): AdasCarBrandActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [AdasCarSeriesActivityModule::class])
    internal abstract fun adasCarSeriesActivity(): AdasCarSeriesActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [AdasCarTypeActivityModule::class])
    internal abstract fun adasCarTypeActivity(): AdasCarTypeActivity

    /**
     * Like the other empty injectors, this one needs every type the activity injects to be
     * resolvable from the enclosing component, or the build fails.
     */
    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun obdActivity(): ObdActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun deviceWifiSearchActivity(): DeviceWifiSearchActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun albumFileDownloadActivity(): AlbumFileDownloadActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun deviceAllAlbumActivity(): DeviceAllAlbumActivity


    @ActivityScoped
    @ContributesAndroidInjector(modules = [AdjustActivityModule::class])
    internal abstract fun adjustActivity(): AdjustActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun imuCalibrationActivity(): ImuCalibrationActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun connAuthActivity(): ConnAuthActivity

    //音频授权
    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun audioAuthActivity(): AudioAuthActivity

    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun wifiConnGuideActivity(): WifiConnGuideActivity

    /**
     * The return type and annotations decide which injector is generated; the method name only has
     * to be unique here and shapes the generated class's name.
     */
    @ActivityScoped
    @ContributesAndroidInjector()
    internal abstract fun authModeActivity(): AuthModeActivity


}
