/*
 * Builds the app's dependency graph and sets up member injection for the App, 25 activities and 3
 * services. The builder takes the App, and the constructor runs initialize. initialize stores 28
 * providers of per-class injector factories, plus a chain that goes from the App to a Context and
 * then to one remote repository, one database and one devices repository, each cached. inject(App)
 * gives the App a dispatching injector keyed by class. When a listed activity or service is
 * injected through that injector, its factory builds a subcomponent that fills the object's
 * fields. Often that includes a view-model factory whose view models are built on the shared
 * devices repository.
 */
package cc.evdedor.c1;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import cc.evdedor.c1.album.SharedModule;
import cc.evdedor.c1.album.SharedModule_ProvideDevicesRemoteRepositoryFactory;
import cc.evdedor.c1.album.SharedModule_ProvideDevicesRepositoryFactory;
import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.CheckDeviceVersionService;
import cc.evdedor.c1.device.CheckDeviceVersionServiceModule_ContributeMyService;
import cc.evdedor.c1.device.DeviceMemoryCardService;
import cc.evdedor.c1.device.DeviceMemoryCardServiceModule_ConDeviceMemoryCardService;
import cc.evdedor.c1.device.DeviceMemoryCardService_MembersInjector;
import cc.evdedor.c1.device.UploadDevicePkgService;
import cc.evdedor.c1.device.UploadDevicePkgServiceModule_ContributeUploadDevicePkgService;
import cc.evdedor.c1.device.UploadDevicePkgService_MembersInjector;
import cc.evdedor.c1.device.adas.settings.AdasCarBrandActivity;
import cc.evdedor.c1.device.adas.settings.AdasCarBrandActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivity;
import cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity;
import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.AdasSettingsViewModel;
import cc.evdedor.c1.device.adas.settings.AdasSettingsViewModel_Factory;
import cc.evdedor.c1.device.adas.settings.AdjustActivity;
import cc.evdedor.c1.device.adas.settings.AdjustActivity_MembersInjector;
import cc.evdedor.c1.device.data.DevicesRemoteRepository;
import cc.evdedor.c1.device.data.DevicesRepository;
import cc.evdedor.c1.device.settings.DeviceSettingsActivity;
import cc.evdedor.c1.device.settings.DeviceSettingsActivity_MembersInjector;
import cc.evdedor.c1.device.settings.DeviceSettingsViewModel;
import cc.evdedor.c1.device.settings.DeviceSettingsViewModel_Factory;
import cc.evdedor.c1.device.settings.RecordDurationActivity;
import cc.evdedor.c1.device.settings.RecordDurationActivity_MembersInjector;
import cc.evdedor.c1.device.settings.ResolutionsActivity;
import cc.evdedor.c1.device.settings.ResolutionsActivity_MembersInjector;
import cc.evdedor.c1.device.settings.ScreenModeActivity;
import cc.evdedor.c1.device.settings.ScreenModeActivity_MembersInjector;
import cc.evdedor.c1.device.storage.StorageManagementActivity;
import cc.evdedor.c1.device.storage.StorageManagementActivity_MembersInjector;
import cc.evdedor.c1.device.storage.StorageManagementViewModel;
import cc.evdedor.c1.device.storage.StorageManagementViewModel_Factory;
import cc.evdedor.c1.device.ui.AboutDeviceActivity;
import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity;
import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity;
import cc.evdedor.c1.deviceNew.album.DeviceAllAlbumActivity;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadActivity;
import cc.evdedor.c1.deviceNew.connection.AudioAuthActivity;
import cc.evdedor.c1.deviceNew.connection.AuthModeActivity;
import cc.evdedor.c1.deviceNew.connection.ConnAuthActivity;
import cc.evdedor.c1.deviceNew.connection.WifiConnGuideActivity;
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity;
import cc.evdedor.c1.deviceNew.main.RecordScreenActivity;
import cc.evdedor.c1.deviceNew.obd.ObdActivity;
import cc.evdedor.c1.device.ui.DeviceWifiSearchActivity;
import cc.evdedor.c1.di.ViewModelFactory;
import cc.evdedor.c1.setting.ui.AppSettingsActivity;
import cc.evdedor.c1.setting.ui.AppSettingsActivity_MembersInjector;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.ui.MainActivity_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * All shared state lives in provider fields that initialize assigns once. The inner factory and
 * subcomponent classes are non-static, so they read those fields through DaggerAppComponent.this
 * rather than holding copies.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of the 28 factory-provider fields returns a new subcomponent factory for one activity or
   * service class from get(). The fields start null, so initialize must run before the class map
   * reads them.
   */
  private Provider<ActivityBindingModule_AboutDeviceActivity$app_release.AboutDeviceActivitySubcomponent.Factory> aboutDeviceActivitySubcomponentFactoryProvider;

  /**
   * MainActivity's factory provider. Its subcomponent uses MainActivity's own member injector
   * rather than the DeviceBaseActivity one most device screens use.
   */
  private Provider<ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_WifiConnGuideActivity$app_release.WifiConnGuideActivitySubcomponent.Factory> wifiConnGuideActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_NewDeviceMainActivity$app_release.NewDeviceMainActivitySubcomponent.Factory> newDeviceMainActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_RecordScreenActivity$app_release.RecordScreenActivitySubcomponent.Factory> recordScreenActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ImuCalibrationActivity$app_release.ImuCalibrationActivitySubcomponent.Factory> imuCalibrationActivitySubcomponentFactoryProvider;

  /**
   * The four ADAS providers starting here lead to subcomponents that each hold their own
   * AdasSettingsViewModel provider. Their view models are therefore separate objects that share
   * one repository.
   */
  private Provider<ActivityBindingModule_AdasSettingsActivity$app_release.AdasSettingsActivitySubcomponent.Factory> adasSettingsActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AdasCarBrandActivity$app_release.AdasCarBrandActivitySubcomponent.Factory> adasCarBrandActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AdasCarTypeActivity$app_release.AdasCarTypeActivitySubcomponent.Factory> adasCarTypeActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AdasCarSeriesActivity$app_release.AdasCarSeriesActivitySubcomponent.Factory> adasCarSeriesActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ConnAuthActivity$app_release.ConnAuthActivitySubcomponent.Factory> connAuthActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AuthModeActivity$app_release.AuthModeActivitySubcomponent.Factory> authModeActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AudioAuthActivity$app_release.AudioAuthActivitySubcomponent.Factory> audioAuthActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AlbumFileDownloadActivity$app_release.AlbumFileDownloadActivitySubcomponent.Factory> albumFileDownloadActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AdjustActivity$app_release.AdjustActivitySubcomponent.Factory> adjustActivitySubcomponentFactoryProvider;

  /**
   * This and the three settings-screen providers below lead to subcomponents that build
   * DeviceSettingsViewModel from the shared devices repository.
   */
  private Provider<ActivityBindingModule_DeviceSettingsActivity$app_release.DeviceSettingsActivitySubcomponent.Factory> deviceSettingsActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ObdActivity$app_release.ObdActivitySubcomponent.Factory> obdActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_DeviceWifiSearchActivity$app_release.DeviceWifiSearchActivitySubcomponent.Factory> deviceWifiSearchActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ResolutionsActivity$app_release.ResolutionsActivitySubcomponent.Factory> resolutionsActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ScreenModeActivity$app_release.ScreenModeActivitySubcomponent.Factory> screenModeActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_RecordDurationActivity$app_release.RecordDurationActivitySubcomponent.Factory> recordDurationActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_AlbumViewerActivity$app_release.AlbumViewerActivitySubcomponent.Factory> albumViewerActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_DeviceAllAlbumActivity$app_release.DeviceAllAlbumActivitySubcomponent.Factory> deviceAllAlbumActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_StorageManagementActivity$app_release.StorageManagementActivitySubcomponent.Factory> storageManagementActivitySubcomponentFactoryProvider;

  /**
   * The module type is named ActivityBindingModule_SettingActivity$app_release, but this provider
   * is keyed in the class map under AppSettingsActivity.
   */
  private Provider<ActivityBindingModule_SettingActivity$app_release.AppSettingsActivitySubcomponent.Factory> appSettingsActivitySubcomponentFactoryProvider;

  /**
   * The three service providers work like the activity ones; only the module that declares their
   * subcomponent type differs. They sit in the same class map.
   */
  private Provider<CheckDeviceVersionServiceModule_ContributeMyService.CheckDeviceVersionServiceSubcomponent.Factory> checkDeviceVersionServiceSubcomponentFactoryProvider;

  private Provider<UploadDevicePkgServiceModule_ContributeUploadDevicePkgService.UploadDevicePkgServiceSubcomponent.Factory> uploadDevicePkgServiceSubcomponentFactoryProvider;

  private Provider<DeviceMemoryCardServiceModule_ConDeviceMemoryCardService.DeviceMemoryCardServiceSubcomponent.Factory> deviceMemoryCardServiceSubcomponentFactoryProvider;

  /**
   * This provider is not wrapped in DoubleCheck, so each get() calls AppModule's Context factory
   * again with the App. Its only readers are the remote-repository and database factories, and
   * each of those runs once because it is cached.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Cached by DoubleCheck. The database is built on the first get() from the Context provider, and
   * every later get() on this component returns that same instance.
   */
  private Provider<AppDatabase> providesAppDatabaseProvider;

  /**
   * Cached by DoubleCheck like the database. The remote repository is built once, from the
   * Context, when something first asks for it.
   */
  private Provider<DevicesRemoteRepository> provideDevicesRemoteRepositoryProvider;

  /**
   * Cached devices repository, built from the remote repository and the database. Every view-model
   * provider and both injected services read this one field, so they all see the same instance.
   */
  private Provider<DevicesRepository> provideDevicesRepositoryProvider;

  /**
   * Holds the App given to the builder. get() returns that same App every time, which lets the
   * Context factory take it as a provider.
   */
  private Provider<App> seedInstanceProvider;

  /**
   * Private, so only Builder.build creates a component, and only after it has checked that the App
   * was set. Every provider field is null until initialize returns here.
   */
  private DaggerAppComponent(AppModule appModuleParam, SharedModule sharedModuleParam, App seedInstanceParam) {

    initialize(appModuleParam, sharedModuleParam, seedInstanceParam);
  }

  /**
   * Usage order: call seedInstance with the App, then build. Each call returns a new builder, so
   * separate builds give separate components, each with its own cached database and repositories.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Maps each activity or service class to the provider of its injector factory. The capacity of
   * 28 equals the 25 activities plus 3 services put here. A class added to the graph must also be
   * added here, or dispatching injection for it finds no factory. The raw Provider casts widen
   * each typed provider to the map's wildcard value type. The map is rebuilt on every call, but
   * the providers it holds are the shared fields.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // The dispatching injector matches by the injected object's exact runtime class. A subclass of
    // a listed activity is therefore not served by its parent's entry.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(28).put(cc.evdedor.c1.device.ui.AboutDeviceActivity.class, (Provider) aboutDeviceActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.ui.MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.connection.WifiConnGuideActivity.class, (Provider) wifiConnGuideActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity.class, (Provider) newDeviceMainActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.main.RecordScreenActivity.class, (Provider) recordScreenActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity.class, (Provider) imuCalibrationActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.adas.settings.AdasSettingsActivity.class, (Provider) adasSettingsActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.adas.settings.AdasCarBrandActivity.class, (Provider) adasCarBrandActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity.class, (Provider) adasCarTypeActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivity.class, (Provider) adasCarSeriesActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.connection.ConnAuthActivity.class, (Provider) connAuthActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.connection.AuthModeActivity.class, (Provider) authModeActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.connection.AudioAuthActivity.class, (Provider) audioAuthActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadActivity.class, (Provider) albumFileDownloadActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.adas.settings.AdjustActivity.class, (Provider) adjustActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.settings.DeviceSettingsActivity.class, (Provider) deviceSettingsActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.obd.ObdActivity.class, (Provider) obdActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.ui.DeviceWifiSearchActivity.class, (Provider) deviceWifiSearchActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.settings.ResolutionsActivity.class, (Provider) resolutionsActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.settings.ScreenModeActivity.class, (Provider) screenModeActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.settings.RecordDurationActivity.class, (Provider) recordDurationActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.album.AlbumViewerActivity.class, (Provider) albumViewerActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.deviceNew.album.DeviceAllAlbumActivity.class, (Provider) deviceAllAlbumActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.storage.StorageManagementActivity.class, (Provider) storageManagementActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.setting.ui.AppSettingsActivity.class, (Provider) appSettingsActivitySubcomponentFactoryProvider).put(cc.evdedor.c1.device.CheckDeviceVersionService.class, (Provider) checkDeviceVersionServiceSubcomponentFactoryProvider).put(cc.evdedor.c1.device.UploadDevicePkgService.class, (Provider) uploadDevicePkgServiceSubcomponentFactoryProvider).put(cc.evdedor.c1.device.DeviceMemoryCardService.class, (Provider) deviceMemoryCardServiceSubcomponentFactoryProvider).build();
  }

  /**
   * Returns a new dispatching injector, over a newly built class map, on every call. Callers never
   * share one injector object, but all of them reach the same 28 provider fields.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    // The second, string-keyed map is empty, so only the class-keyed entries can match. No factory
    // provider is called here; one is called only when an object is actually injected.
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Assigns every provider field exactly once. The 28 factory providers need nothing and come
   * first. The rest must follow the order App, Context, remote repository and database, then
   * devices repository. Each factory keeps the provider object it receives when created, so a
   * field that is still null at that moment would stay null inside it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final SharedModule sharedModuleParam, final App seedInstanceParam) {
    // An anonymous provider means no factory object exists until the dispatching injector asks for
    // AboutDeviceActivity's. Each request gets a new one.
    this.aboutDeviceActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AboutDeviceActivity$app_release.AboutDeviceActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AboutDeviceActivity$app_release.AboutDeviceActivitySubcomponent.Factory get() {
        // The factory classes have no fields, so a new one per get() costs little. They reach
        // shared state only through the enclosing component.
        return new AboutDeviceActivitySubcomponentFactory();
      }};
    this.mainActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory get() {
        // Same pattern for MainActivity. The factory is created on demand, and the subcomponent it
        // makes sets only MainActivity's dispatching injector field.
        return new MainActivitySubcomponentFactory();
      }};
    this.wifiConnGuideActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_WifiConnGuideActivity$app_release.WifiConnGuideActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_WifiConnGuideActivity$app_release.WifiConnGuideActivitySubcomponent.Factory get() {
        // WifiConnGuideActivity's factory. Its subcomponent, like most below, injects only through
        // DeviceBaseActivity's member injector.
        return new WifiConnGuideActivitySubcomponentFactory();
      }};
    this.newDeviceMainActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_NewDeviceMainActivity$app_release.NewDeviceMainActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_NewDeviceMainActivity$app_release.NewDeviceMainActivitySubcomponent.Factory get() {
        return new NewDeviceMainActivitySubcomponentFactory();
      }};
    this.recordScreenActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_RecordScreenActivity$app_release.RecordScreenActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_RecordScreenActivity$app_release.RecordScreenActivitySubcomponent.Factory get() {
        return new RecordScreenActivitySubcomponentFactory();
      }};
    this.imuCalibrationActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ImuCalibrationActivity$app_release.ImuCalibrationActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ImuCalibrationActivity$app_release.ImuCalibrationActivitySubcomponent.Factory get() {
        // ImuCalibrationActivity's factory. Nothing is created for it until calibration's activity
        // is injected through a dispatching injector.
        return new ImuCalibrationActivitySubcomponentFactory();
      }};
    this.adasSettingsActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AdasSettingsActivity$app_release.AdasSettingsActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AdasSettingsActivity$app_release.AdasSettingsActivitySubcomponent.Factory get() {
        // AdasSettingsActivity's factory. Each subcomponent it makes creates its own view-model
        // provider when constructed.
        return new AdasSettingsActivitySubcomponentFactory();
      }};
    this.adasCarBrandActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AdasCarBrandActivity$app_release.AdasCarBrandActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AdasCarBrandActivity$app_release.AdasCarBrandActivitySubcomponent.Factory get() {
        return new AdasCarBrandActivitySubcomponentFactory();
      }};
    this.adasCarTypeActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AdasCarTypeActivity$app_release.AdasCarTypeActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AdasCarTypeActivity$app_release.AdasCarTypeActivitySubcomponent.Factory get() {
        return new AdasCarTypeActivitySubcomponentFactory();
      }};
    this.adasCarSeriesActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AdasCarSeriesActivity$app_release.AdasCarSeriesActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AdasCarSeriesActivity$app_release.AdasCarSeriesActivitySubcomponent.Factory get() {
        return new AdasCarSeriesActivitySubcomponentFactory();
      }};
    this.connAuthActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ConnAuthActivity$app_release.ConnAuthActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ConnAuthActivity$app_release.ConnAuthActivitySubcomponent.Factory get() {
        return new ConnAuthActivitySubcomponentFactory();
      }};
    this.authModeActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AuthModeActivity$app_release.AuthModeActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AuthModeActivity$app_release.AuthModeActivitySubcomponent.Factory get() {
        return new AuthModeActivitySubcomponentFactory();
      }};
    this.audioAuthActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AudioAuthActivity$app_release.AudioAuthActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AudioAuthActivity$app_release.AudioAuthActivitySubcomponent.Factory get() {
        return new AudioAuthActivitySubcomponentFactory();
      }};
    this.albumFileDownloadActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AlbumFileDownloadActivity$app_release.AlbumFileDownloadActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AlbumFileDownloadActivity$app_release.AlbumFileDownloadActivitySubcomponent.Factory get() {
        return new AlbumFileDownloadActivitySubcomponentFactory();
      }};
    this.adjustActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AdjustActivity$app_release.AdjustActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AdjustActivity$app_release.AdjustActivitySubcomponent.Factory get() {
        // AdjustActivity's factory. Its subcomponent builds an AdasSettingsViewModel provider but
        // skips the DeviceBaseActivity injector.
        return new AdjustActivitySubcomponentFactory();
      }};
    this.deviceSettingsActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_DeviceSettingsActivity$app_release.DeviceSettingsActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_DeviceSettingsActivity$app_release.DeviceSettingsActivitySubcomponent.Factory get() {
        // DeviceSettingsActivity's factory. Its subcomponent uses DeviceSettingsViewModel instead
        // of the ADAS view model.
        return new DeviceSettingsActivitySubcomponentFactory();
      }};
    this.obdActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ObdActivity$app_release.ObdActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ObdActivity$app_release.ObdActivitySubcomponent.Factory get() {
        return new ObdActivitySubcomponentFactory();
      }};
    this.deviceWifiSearchActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_DeviceWifiSearchActivity$app_release.DeviceWifiSearchActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_DeviceWifiSearchActivity$app_release.DeviceWifiSearchActivitySubcomponent.Factory get() {
        return new DeviceWifiSearchActivitySubcomponentFactory();
      }};
    this.resolutionsActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ResolutionsActivity$app_release.ResolutionsActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ResolutionsActivity$app_release.ResolutionsActivitySubcomponent.Factory get() {
        return new ResolutionsActivitySubcomponentFactory();
      }};
    this.screenModeActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ScreenModeActivity$app_release.ScreenModeActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ScreenModeActivity$app_release.ScreenModeActivitySubcomponent.Factory get() {
        return new ScreenModeActivitySubcomponentFactory();
      }};
    this.recordDurationActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_RecordDurationActivity$app_release.RecordDurationActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_RecordDurationActivity$app_release.RecordDurationActivitySubcomponent.Factory get() {
        return new RecordDurationActivitySubcomponentFactory();
      }};
    this.albumViewerActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_AlbumViewerActivity$app_release.AlbumViewerActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_AlbumViewerActivity$app_release.AlbumViewerActivitySubcomponent.Factory get() {
        return new AlbumViewerActivitySubcomponentFactory();
      }};
    this.deviceAllAlbumActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_DeviceAllAlbumActivity$app_release.DeviceAllAlbumActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_DeviceAllAlbumActivity$app_release.DeviceAllAlbumActivitySubcomponent.Factory get() {
        return new DeviceAllAlbumActivitySubcomponentFactory();
      }};
    this.storageManagementActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_StorageManagementActivity$app_release.StorageManagementActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_StorageManagementActivity$app_release.StorageManagementActivitySubcomponent.Factory get() {
        // StorageManagementActivity's factory. Its subcomponent is the only one that builds
        // StorageManagementViewModel.
        return new StorageManagementActivitySubcomponentFactory();
      }};
    this.appSettingsActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_SettingActivity$app_release.AppSettingsActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_SettingActivity$app_release.AppSettingsActivitySubcomponent.Factory get() {
        // The only activity factory whose subcomponent sets just AppSettingsActivity's own
        // injector, with no view model and no DeviceBaseActivity step.
        return new AppSettingsActivitySubcomponentFactory();
      }};
    this.checkDeviceVersionServiceSubcomponentFactoryProvider = new Provider<CheckDeviceVersionServiceModule_ContributeMyService.CheckDeviceVersionServiceSubcomponent.Factory>() {
      @Override
      public CheckDeviceVersionServiceModule_ContributeMyService.CheckDeviceVersionServiceSubcomponent.Factory get() {
        // The check-version service's factory. The subcomponent it returns sets no field on the
        // service, but the map entry still lets injection of that class find a factory.
        return new CheckDeviceVersionServiceSubcomponentFactory();
      }};
    this.uploadDevicePkgServiceSubcomponentFactoryProvider = new Provider<UploadDevicePkgServiceModule_ContributeUploadDevicePkgService.UploadDevicePkgServiceSubcomponent.Factory>() {
      @Override
      public UploadDevicePkgServiceModule_ContributeUploadDevicePkgService.UploadDevicePkgServiceSubcomponent.Factory get() {
        // The upload service's factory. Its subcomponent passes the cached devices repository
        // straight into the service instead of through a view model.
        return new UploadDevicePkgServiceSubcomponentFactory();
      }};
    this.deviceMemoryCardServiceSubcomponentFactoryProvider = new Provider<DeviceMemoryCardServiceModule_ConDeviceMemoryCardService.DeviceMemoryCardServiceSubcomponent.Factory>() {
      @Override
      public DeviceMemoryCardServiceModule_ConDeviceMemoryCardService.DeviceMemoryCardServiceSubcomponent.Factory get() {
        // The memory-card service's factory. Like the upload service, it receives the devices
        // repository itself.
        return new DeviceMemoryCardServiceSubcomponentFactory();
      }};
    // Builder.seedInstance has already rejected a null App, so this wraps a non-null App that
    // every get() returns unchanged.
    this.seedInstanceProvider = InstanceFactory.create(seedInstanceParam);
    // Not cached, so each get() reruns AppModule's Context factory. It must follow
    // seedInstanceProvider, which it captures.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(appModuleParam, seedInstanceProvider);
    // DoubleCheck makes the remote repository lazy and single per component. The first get()
    // builds it from the Context, and later calls, from any thread, return that instance.
    this.provideDevicesRemoteRepositoryProvider = DoubleCheck.provider(SharedModule_ProvideDevicesRemoteRepositoryFactory.create(sharedModuleParam, provideContextProvider));
    // Same caching for the database. It depends only on the Context provider, so its order against
    // the remote repository does not matter, but both must come before the next line.
    this.providesAppDatabaseProvider = DoubleCheck.provider(AppModule_ProvidesAppDatabaseFactory.create(appModuleParam, provideContextProvider));
    // Last, because it captures both providers above. The repository is built on the first get()
    // from the one cached remote repository and the one cached database.
    this.provideDevicesRepositoryProvider = DoubleCheck.provider(SharedModule_ProvideDevicesRepositoryFactory.create(sharedModuleParam, provideDevicesRemoteRepositoryProvider, providesAppDatabaseProvider));
  }

  /**
   * Sets only the App's injector field. No database, repository or subcomponent is created by this
   * call.
   */
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Gives the App a new dispatching injector through DaggerApplication's member injector.
   * Injecting any listed activity or service through the App's injector only works after this has
   * run.
   */
  private App injectApp(App instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * Collects the one required input, the App. AppModule and SharedModule are never supplied by
   * callers; build creates them.
   */
  private static final class Builder extends AppComponent.Builder {
    /**
     * Null until seedInstance is called. build checks it before creating a component.
     */
    private App seedInstance;

    @Override
    public void seedInstance(App instance) {
      // A null App throws NullPointerException here. A second call replaces the App stored by the
      // first.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if seedInstance was never called, so a component can never
      // hold a null App.
      Preconditions.checkBuilderRequirement(seedInstance, App.class);
      // Creates new module instances per build, so no module is shared between components. The
      // builder keeps its App, so a second build creates a second component, with its own
      // database, over the same App.
      return new DaggerAppComponent(new AppModule(), new SharedModule(), seedInstance);
    }
  }

  /**
   * Dispatching injection for AboutDeviceActivity calls create with the activity and then inject
   * on the result. A new subcomponent is made for every injected activity instance.
   */
  private final class AboutDeviceActivitySubcomponentFactory implements ActivityBindingModule_AboutDeviceActivity$app_release.AboutDeviceActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AboutDeviceActivity$app_release.AboutDeviceActivitySubcomponent create(
        AboutDeviceActivity aboutDeviceActivity) {
      // A null activity throws NullPointerException here, before any subcomponent is built.
      Preconditions.checkNotNull(aboutDeviceActivity);
      return new AboutDeviceActivitySubcomponentImpl(aboutDeviceActivity);
    }
  }

  /**
   * Has no fields. Its only work is setting the DeviceBaseActivity injector field on the activity.
   */
  private final class AboutDeviceActivitySubcomponentImpl implements ActivityBindingModule_AboutDeviceActivity$app_release.AboutDeviceActivitySubcomponent {
    private AboutDeviceActivitySubcomponentImpl(AboutDeviceActivity aboutDeviceActivity) {
    }

    /**
     * The injector set here is a new dispatching injector over the same 28 class entries the App
     * receives.
     */
    private AboutDeviceActivity injectAboutDeviceActivity(AboutDeviceActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AboutDeviceActivity aboutDeviceActivity) {
      injectAboutDeviceActivity(aboutDeviceActivity);
    }
  }

  private final class MainActivitySubcomponentFactory implements ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent create(
        MainActivity mainActivity) {
      // Rejects a null MainActivity before building its subcomponent.
      Preconditions.checkNotNull(mainActivity);
      return new MainActivitySubcomponentImpl(mainActivity);
    }
  }

  /**
   * Has no fields. Injection goes through MainActivity's own member injector, not
   * DeviceBaseActivity's.
   */
  private final class MainActivitySubcomponentImpl implements ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity mainActivity) {
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // Only one field is set, MainActivity's dispatching injector, built fresh for this activity.
      MainActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }
  }

  private final class WifiConnGuideActivitySubcomponentFactory implements ActivityBindingModule_WifiConnGuideActivity$app_release.WifiConnGuideActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_WifiConnGuideActivity$app_release.WifiConnGuideActivitySubcomponent create(
        WifiConnGuideActivity wifiConnGuideActivity) {
      // A null WifiConnGuideActivity throws NullPointerException here.
      Preconditions.checkNotNull(wifiConnGuideActivity);
      return new WifiConnGuideActivitySubcomponentImpl(wifiConnGuideActivity);
    }
  }

  /**
   * Stateless subcomponent. It sets the DeviceBaseActivity injector field and nothing else.
   */
  private final class WifiConnGuideActivitySubcomponentImpl implements ActivityBindingModule_WifiConnGuideActivity$app_release.WifiConnGuideActivitySubcomponent {
    private WifiConnGuideActivitySubcomponentImpl(
        WifiConnGuideActivity wifiConnGuideActivity) {
    }

    private WifiConnGuideActivity injectWifiConnGuideActivity(WifiConnGuideActivity instance) {
      // A new dispatching injector, so this screen holds its own injector object over the shared
      // providers.
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(WifiConnGuideActivity wifiConnGuideActivity) {
      injectWifiConnGuideActivity(wifiConnGuideActivity);
    }
  }

  private final class NewDeviceMainActivitySubcomponentFactory implements ActivityBindingModule_NewDeviceMainActivity$app_release.NewDeviceMainActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_NewDeviceMainActivity$app_release.NewDeviceMainActivitySubcomponent create(
        NewDeviceMainActivity newDeviceMainActivity) {
      // A null NewDeviceMainActivity throws NullPointerException before a subcomponent exists.
      Preconditions.checkNotNull(newDeviceMainActivity);
      return new NewDeviceMainActivitySubcomponentImpl(newDeviceMainActivity);
    }
  }

  /**
   * Stateless subcomponent for NewDeviceMainActivity, using the DeviceBaseActivity member
   * injector.
   */
  private final class NewDeviceMainActivitySubcomponentImpl implements ActivityBindingModule_NewDeviceMainActivity$app_release.NewDeviceMainActivitySubcomponent {
    private NewDeviceMainActivitySubcomponentImpl(NewDeviceMainActivity newDeviceMainActivity) {
    }

    private NewDeviceMainActivity injectNewDeviceMainActivity(NewDeviceMainActivity instance) {
      // The only field set is the base-class injector. No view model or repository is supplied.
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(NewDeviceMainActivity newDeviceMainActivity) {
      injectNewDeviceMainActivity(newDeviceMainActivity);
    }
  }

  private final class RecordScreenActivitySubcomponentFactory implements ActivityBindingModule_RecordScreenActivity$app_release.RecordScreenActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_RecordScreenActivity$app_release.RecordScreenActivitySubcomponent create(
        RecordScreenActivity recordScreenActivity) {
      // Rejects a null RecordScreenActivity before building its subcomponent.
      Preconditions.checkNotNull(recordScreenActivity);
      return new RecordScreenActivitySubcomponentImpl(recordScreenActivity);
    }
  }

  /**
   * Stateless subcomponent. RecordScreenActivity receives only a dispatching injector through its
   * base class.
   */
  private final class RecordScreenActivitySubcomponentImpl implements ActivityBindingModule_RecordScreenActivity$app_release.RecordScreenActivitySubcomponent {
    private RecordScreenActivitySubcomponentImpl(RecordScreenActivity recordScreenActivity) {
    }

    private RecordScreenActivity injectRecordScreenActivity(RecordScreenActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(RecordScreenActivity recordScreenActivity) {
      injectRecordScreenActivity(recordScreenActivity);
    }
  }

  private final class ImuCalibrationActivitySubcomponentFactory implements ActivityBindingModule_ImuCalibrationActivity$app_release.ImuCalibrationActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ImuCalibrationActivity$app_release.ImuCalibrationActivitySubcomponent create(
        ImuCalibrationActivity imuCalibrationActivity) {
      // A null ImuCalibrationActivity throws NullPointerException here.
      Preconditions.checkNotNull(imuCalibrationActivity);
      return new ImuCalibrationActivitySubcomponentImpl(imuCalibrationActivity);
    }
  }

  /**
   * Stateless subcomponent that sets only the base-class dispatching injector on
   * ImuCalibrationActivity.
   */
  private final class ImuCalibrationActivitySubcomponentImpl implements ActivityBindingModule_ImuCalibrationActivity$app_release.ImuCalibrationActivitySubcomponent {
    private ImuCalibrationActivitySubcomponentImpl(
        ImuCalibrationActivity imuCalibrationActivity) {
    }

    private ImuCalibrationActivity injectImuCalibrationActivity(ImuCalibrationActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(ImuCalibrationActivity imuCalibrationActivity) {
      injectImuCalibrationActivity(imuCalibrationActivity);
    }
  }

  private final class AdasSettingsActivitySubcomponentFactory implements ActivityBindingModule_AdasSettingsActivity$app_release.AdasSettingsActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AdasSettingsActivity$app_release.AdasSettingsActivitySubcomponent create(
        AdasSettingsActivity adasSettingsActivity) {
      // A null AdasSettingsActivity throws NullPointerException before initialize runs.
      Preconditions.checkNotNull(adasSettingsActivity);
      return new AdasSettingsActivitySubcomponentImpl(adasSettingsActivity);
    }
  }

  /**
   * Adds a view-model provider to the base injection. A subcomponent is made per injected
   * activity, so this provider is not reused across activity instances.
   */
  private final class AdasSettingsActivitySubcomponentImpl implements ActivityBindingModule_AdasSettingsActivity$app_release.AdasSettingsActivitySubcomponent {
    /**
     * Not cached, so each get() builds a new AdasSettingsViewModel. All of them use the
     * component's single devices repository.
     */
    private Provider<AdasSettingsViewModel> adasSettingsViewModelProvider;

    /**
     * Calls initialize first, so the provider field is set before getViewModelFactory reads it.
     */
    private AdasSettingsActivitySubcomponentImpl(AdasSettingsActivity adasSettingsActivity) {
      initialize(adasSettingsActivity);
    }

    /**
     * A one-entry map keyed by AdasSettingsViewModel.class. The raw cast lets the typed provider
     * stand as a Provider of ViewModel.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AdasSettingsViewModel.class, (Provider) adasSettingsViewModelProvider);
    }

    /**
     * Builds a new ViewModelFactory on each call. injectAdasSettingsActivity calls it once, so
     * each activity instance gets one factory.
     */
    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Reads the outer devices repository provider. The outer initialize has already run, because
     * subcomponents only come from providers that initialize created.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AdasSettingsActivity adasSettingsActivity) {
      this.adasSettingsViewModelProvider = AdasSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Sets three fields in this order: the base class's dispatching injector, the view-model
     * factory, then this class's own injector. The two injectors are separate objects over the
     * same class map.
     */
    private AdasSettingsActivity injectAdasSettingsActivity(AdasSettingsActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AdasSettingsActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      AdasSettingsActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AdasSettingsActivity adasSettingsActivity) {
      injectAdasSettingsActivity(adasSettingsActivity);
    }
  }

  private final class AdasCarBrandActivitySubcomponentFactory implements ActivityBindingModule_AdasCarBrandActivity$app_release.AdasCarBrandActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AdasCarBrandActivity$app_release.AdasCarBrandActivitySubcomponent create(
        AdasCarBrandActivity adasCarBrandActivity) {
      // A null AdasCarBrandActivity throws NullPointerException here.
      Preconditions.checkNotNull(adasCarBrandActivity);
      return new AdasCarBrandActivitySubcomponentImpl(adasCarBrandActivity);
    }
  }

  /**
   * Same wiring as the ADAS settings subcomponent, with its own AdasSettingsViewModel provider
   * over the shared repository.
   */
  private final class AdasCarBrandActivitySubcomponentImpl implements ActivityBindingModule_AdasCarBrandActivity$app_release.AdasCarBrandActivitySubcomponent {
    private Provider<AdasSettingsViewModel> adasSettingsViewModelProvider;

    private AdasCarBrandActivitySubcomponentImpl(AdasCarBrandActivity adasCarBrandActivity) {
      initialize(adasCarBrandActivity);
    }

    /**
     * Single-entry map again. Only AdasSettingsViewModel is keyed for this screen.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AdasSettingsViewModel.class, (Provider) adasSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AdasCarBrandActivity adasCarBrandActivity) {
      // A separate provider object from the other ADAS subcomponents, though all wrap the same
      // repository provider.
      this.adasSettingsViewModelProvider = AdasSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Three injections in the same order as the ADAS settings screen: base injector, view-model
     * factory, own injector.
     */
    private AdasCarBrandActivity injectAdasCarBrandActivity(AdasCarBrandActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AdasCarBrandActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      AdasCarBrandActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AdasCarBrandActivity adasCarBrandActivity) {
      injectAdasCarBrandActivity(adasCarBrandActivity);
    }
  }

  private final class AdasCarTypeActivitySubcomponentFactory implements ActivityBindingModule_AdasCarTypeActivity$app_release.AdasCarTypeActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AdasCarTypeActivity$app_release.AdasCarTypeActivitySubcomponent create(
        AdasCarTypeActivity adasCarTypeActivity) {
      // A null AdasCarTypeActivity throws NullPointerException before the subcomponent is built.
      Preconditions.checkNotNull(adasCarTypeActivity);
      return new AdasCarTypeActivitySubcomponentImpl(adasCarTypeActivity);
    }
  }

  /**
   * Third ADAS subcomponent. It keeps its own AdasSettingsViewModel provider, created when the
   * subcomponent is constructed.
   */
  private final class AdasCarTypeActivitySubcomponentImpl implements ActivityBindingModule_AdasCarTypeActivity$app_release.AdasCarTypeActivitySubcomponent {
    private Provider<AdasSettingsViewModel> adasSettingsViewModelProvider;

    private AdasCarTypeActivitySubcomponentImpl(AdasCarTypeActivity adasCarTypeActivity) {
      initialize(adasCarTypeActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // Keyed by AdasSettingsViewModel.class, so this factory's map holds that one view-model type
      // only.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AdasSettingsViewModel.class, (Provider) adasSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AdasCarTypeActivity adasCarTypeActivity) {
      // Unscoped view-model provider over the cached repository. Each get() yields a new view
      // model.
      this.adasSettingsViewModelProvider = AdasSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Sets the base injector, then the view-model factory, then the class's own injector. Each
     * injector is newly built.
     */
    private AdasCarTypeActivity injectAdasCarTypeActivity(AdasCarTypeActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AdasCarTypeActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      AdasCarTypeActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AdasCarTypeActivity adasCarTypeActivity) {
      injectAdasCarTypeActivity(adasCarTypeActivity);
    }
  }

  private final class AdasCarSeriesActivitySubcomponentFactory implements ActivityBindingModule_AdasCarSeriesActivity$app_release.AdasCarSeriesActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AdasCarSeriesActivity$app_release.AdasCarSeriesActivitySubcomponent create(
        AdasCarSeriesActivity adasCarSeriesActivity) {
      // A null AdasCarSeriesActivity throws NullPointerException here.
      Preconditions.checkNotNull(adasCarSeriesActivity);
      return new AdasCarSeriesActivitySubcomponentImpl(adasCarSeriesActivity);
    }
  }

  /**
   * Fourth ADAS subcomponent, same shape as the other three, with a distinct AdasSettingsViewModel
   * provider.
   */
  private final class AdasCarSeriesActivitySubcomponentImpl implements ActivityBindingModule_AdasCarSeriesActivity$app_release.AdasCarSeriesActivitySubcomponent {
    private Provider<AdasSettingsViewModel> adasSettingsViewModelProvider;

    private AdasCarSeriesActivitySubcomponentImpl(AdasCarSeriesActivity adasCarSeriesActivity) {
      initialize(adasCarSeriesActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // One-entry map. AdasSettingsViewModel is the only key.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AdasSettingsViewModel.class, (Provider) adasSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AdasCarSeriesActivity adasCarSeriesActivity) {
      // Depends on the outer repository provider, which initialize assigned before any
      // subcomponent could exist.
      this.adasSettingsViewModelProvider = AdasSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Base injector first, then the view-model factory and this class's injector, matching the
     * other ADAS screens.
     */
    private AdasCarSeriesActivity injectAdasCarSeriesActivity(AdasCarSeriesActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AdasCarSeriesActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      AdasCarSeriesActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AdasCarSeriesActivity adasCarSeriesActivity) {
      injectAdasCarSeriesActivity(adasCarSeriesActivity);
    }
  }

  private final class ConnAuthActivitySubcomponentFactory implements ActivityBindingModule_ConnAuthActivity$app_release.ConnAuthActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ConnAuthActivity$app_release.ConnAuthActivitySubcomponent create(
        ConnAuthActivity connAuthActivity) {
      // A null ConnAuthActivity throws NullPointerException here.
      Preconditions.checkNotNull(connAuthActivity);
      return new ConnAuthActivitySubcomponentImpl(connAuthActivity);
    }
  }

  /**
   * Stateless subcomponent. ConnAuthActivity gets only the base-class dispatching injector.
   */
  private final class ConnAuthActivitySubcomponentImpl implements ActivityBindingModule_ConnAuthActivity$app_release.ConnAuthActivitySubcomponent {
    private ConnAuthActivitySubcomponentImpl(ConnAuthActivity connAuthActivity) {
    }

    private ConnAuthActivity injectConnAuthActivity(ConnAuthActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(ConnAuthActivity connAuthActivity) {
      injectConnAuthActivity(connAuthActivity);
    }
  }

  private final class AuthModeActivitySubcomponentFactory implements ActivityBindingModule_AuthModeActivity$app_release.AuthModeActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AuthModeActivity$app_release.AuthModeActivitySubcomponent create(
        AuthModeActivity authModeActivity) {
      // Rejects a null AuthModeActivity before building its subcomponent.
      Preconditions.checkNotNull(authModeActivity);
      return new AuthModeActivitySubcomponentImpl(authModeActivity);
    }
  }

  /**
   * Stateless subcomponent that sets only the DeviceBaseActivity injector field on
   * AuthModeActivity.
   */
  private final class AuthModeActivitySubcomponentImpl implements ActivityBindingModule_AuthModeActivity$app_release.AuthModeActivitySubcomponent {
    private AuthModeActivitySubcomponentImpl(AuthModeActivity authModeActivity) {
    }

    private AuthModeActivity injectAuthModeActivity(AuthModeActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AuthModeActivity authModeActivity) {
      injectAuthModeActivity(authModeActivity);
    }
  }

  private final class AudioAuthActivitySubcomponentFactory implements ActivityBindingModule_AudioAuthActivity$app_release.AudioAuthActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AudioAuthActivity$app_release.AudioAuthActivitySubcomponent create(
        AudioAuthActivity audioAuthActivity) {
      // A null AudioAuthActivity throws NullPointerException here.
      Preconditions.checkNotNull(audioAuthActivity);
      return new AudioAuthActivitySubcomponentImpl(audioAuthActivity);
    }
  }

  /**
   * Stateless subcomponent. AudioAuthActivity gets one new dispatching injector through its base
   * class.
   */
  private final class AudioAuthActivitySubcomponentImpl implements ActivityBindingModule_AudioAuthActivity$app_release.AudioAuthActivitySubcomponent {
    private AudioAuthActivitySubcomponentImpl(AudioAuthActivity audioAuthActivity) {
    }

    private AudioAuthActivity injectAudioAuthActivity(AudioAuthActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AudioAuthActivity audioAuthActivity) {
      injectAudioAuthActivity(audioAuthActivity);
    }
  }

  private final class AlbumFileDownloadActivitySubcomponentFactory implements ActivityBindingModule_AlbumFileDownloadActivity$app_release.AlbumFileDownloadActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AlbumFileDownloadActivity$app_release.AlbumFileDownloadActivitySubcomponent create(
        AlbumFileDownloadActivity albumFileDownloadActivity) {
      // Rejects a null AlbumFileDownloadActivity before building its subcomponent.
      Preconditions.checkNotNull(albumFileDownloadActivity);
      return new AlbumFileDownloadActivitySubcomponentImpl(albumFileDownloadActivity);
    }
  }

  /**
   * Stateless subcomponent that sets only the base-class injector on AlbumFileDownloadActivity.
   */
  private final class AlbumFileDownloadActivitySubcomponentImpl implements ActivityBindingModule_AlbumFileDownloadActivity$app_release.AlbumFileDownloadActivitySubcomponent {
    private AlbumFileDownloadActivitySubcomponentImpl(
        AlbumFileDownloadActivity albumFileDownloadActivity) {
    }

    private AlbumFileDownloadActivity injectAlbumFileDownloadActivity(
        AlbumFileDownloadActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AlbumFileDownloadActivity albumFileDownloadActivity) {
      injectAlbumFileDownloadActivity(albumFileDownloadActivity);
    }
  }

  private final class AdjustActivitySubcomponentFactory implements ActivityBindingModule_AdjustActivity$app_release.AdjustActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AdjustActivity$app_release.AdjustActivitySubcomponent create(
        AdjustActivity adjustActivity) {
      // A null AdjustActivity throws NullPointerException before initialize runs.
      Preconditions.checkNotNull(adjustActivity);
      return new AdjustActivitySubcomponentImpl(adjustActivity);
    }
  }

  /**
   * Builds an AdasSettingsViewModel provider like the ADAS screens, but its injection leaves out
   * the DeviceBaseActivity step.
   */
  private final class AdjustActivitySubcomponentImpl implements ActivityBindingModule_AdjustActivity$app_release.AdjustActivitySubcomponent {
    private Provider<AdasSettingsViewModel> adasSettingsViewModelProvider;

    private AdjustActivitySubcomponentImpl(AdjustActivity adjustActivity) {
      initialize(adjustActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // Single-entry map keyed by AdasSettingsViewModel.class.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AdasSettingsViewModel.class, (Provider) adasSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AdjustActivity adjustActivity) {
      // A fresh unscoped provider over the component's cached repository.
      this.adasSettingsViewModelProvider = AdasSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Sets two fields, the view-model factory and then AdjustActivity's own injector. The
     * base-class injector field is not touched here.
     */
    private AdjustActivity injectAdjustActivity(AdjustActivity instance) {
      AdjustActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      AdjustActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AdjustActivity adjustActivity) {
      injectAdjustActivity(adjustActivity);
    }
  }

  private final class DeviceSettingsActivitySubcomponentFactory implements ActivityBindingModule_DeviceSettingsActivity$app_release.DeviceSettingsActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_DeviceSettingsActivity$app_release.DeviceSettingsActivitySubcomponent create(
        DeviceSettingsActivity deviceSettingsActivity) {
      // A null DeviceSettingsActivity throws NullPointerException here.
      Preconditions.checkNotNull(deviceSettingsActivity);
      return new DeviceSettingsActivitySubcomponentImpl(deviceSettingsActivity);
    }
  }

  /**
   * First of four subcomponents that build DeviceSettingsViewModel. Each one keeps its own
   * provider.
   */
  private final class DeviceSettingsActivitySubcomponentImpl implements ActivityBindingModule_DeviceSettingsActivity$app_release.DeviceSettingsActivitySubcomponent {
    /**
     * Not cached, so each get() builds a new DeviceSettingsViewModel over the shared devices
     * repository.
     */
    private Provider<DeviceSettingsViewModel> deviceSettingsViewModelProvider;

    private DeviceSettingsActivitySubcomponentImpl(DeviceSettingsActivity deviceSettingsActivity) {
      initialize(deviceSettingsActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // One-entry map keyed by DeviceSettingsViewModel.class.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(DeviceSettingsViewModel.class, (Provider) deviceSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DeviceSettingsActivity deviceSettingsActivity) {
      // Reads the outer repository provider. The outer initialize has run by the time any
      // subcomponent is constructed.
      this.deviceSettingsViewModelProvider = DeviceSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Base-class injector first, then the view-model factory, then this class's own injector.
     */
    private DeviceSettingsActivity injectDeviceSettingsActivity(DeviceSettingsActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      DeviceSettingsActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      DeviceSettingsActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(DeviceSettingsActivity deviceSettingsActivity) {
      injectDeviceSettingsActivity(deviceSettingsActivity);
    }
  }

  private final class ObdActivitySubcomponentFactory implements ActivityBindingModule_ObdActivity$app_release.ObdActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ObdActivity$app_release.ObdActivitySubcomponent create(
        ObdActivity obdActivity) {
      // A null ObdActivity throws NullPointerException here.
      Preconditions.checkNotNull(obdActivity);
      return new ObdActivitySubcomponentImpl(obdActivity);
    }
  }

  /**
   * Stateless subcomponent. ObdActivity gets only the base-class dispatching injector and no view
   * model.
   */
  private final class ObdActivitySubcomponentImpl implements ActivityBindingModule_ObdActivity$app_release.ObdActivitySubcomponent {
    private ObdActivitySubcomponentImpl(ObdActivity obdActivity) {
    }

    private ObdActivity injectObdActivity(ObdActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(ObdActivity obdActivity) {
      injectObdActivity(obdActivity);
    }
  }

  private final class DeviceWifiSearchActivitySubcomponentFactory implements ActivityBindingModule_DeviceWifiSearchActivity$app_release.DeviceWifiSearchActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_DeviceWifiSearchActivity$app_release.DeviceWifiSearchActivitySubcomponent create(
        DeviceWifiSearchActivity deviceWifiSearchActivity) {
      // Rejects a null DeviceWifiSearchActivity before building its subcomponent.
      Preconditions.checkNotNull(deviceWifiSearchActivity);
      return new DeviceWifiSearchActivitySubcomponentImpl(deviceWifiSearchActivity);
    }
  }

  /**
   * Stateless subcomponent that sets only the DeviceBaseActivity injector field.
   */
  private final class DeviceWifiSearchActivitySubcomponentImpl implements ActivityBindingModule_DeviceWifiSearchActivity$app_release.DeviceWifiSearchActivitySubcomponent {
    private DeviceWifiSearchActivitySubcomponentImpl(DeviceWifiSearchActivity deviceWifiSearchActivity) {
    }

    private DeviceWifiSearchActivity injectDeviceWifiSearchActivity(DeviceWifiSearchActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(DeviceWifiSearchActivity deviceWifiSearchActivity) {
      injectDeviceWifiSearchActivity(deviceWifiSearchActivity);
    }
  }

  private final class ResolutionsActivitySubcomponentFactory implements ActivityBindingModule_ResolutionsActivity$app_release.ResolutionsActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ResolutionsActivity$app_release.ResolutionsActivitySubcomponent create(
        ResolutionsActivity resolutionsActivity) {
      // A null ResolutionsActivity throws NullPointerException here.
      Preconditions.checkNotNull(resolutionsActivity);
      return new ResolutionsActivitySubcomponentImpl(resolutionsActivity);
    }
  }

  /**
   * Same wiring as the device settings subcomponent, with a separate DeviceSettingsViewModel
   * provider.
   */
  private final class ResolutionsActivitySubcomponentImpl implements ActivityBindingModule_ResolutionsActivity$app_release.ResolutionsActivitySubcomponent {
    private Provider<DeviceSettingsViewModel> deviceSettingsViewModelProvider;

    private ResolutionsActivitySubcomponentImpl(ResolutionsActivity resolutionsActivity) {
      initialize(resolutionsActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // Single-entry map. Only DeviceSettingsViewModel is keyed.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(DeviceSettingsViewModel.class, (Provider) deviceSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ResolutionsActivity resolutionsActivity) {
      // A new unscoped provider per subcomponent, wrapping the one cached repository provider.
      this.deviceSettingsViewModelProvider = DeviceSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Three injections in order: base injector, view-model factory, own injector.
     */
    private ResolutionsActivity injectResolutionsActivity(ResolutionsActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      ResolutionsActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      ResolutionsActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(ResolutionsActivity resolutionsActivity) {
      injectResolutionsActivity(resolutionsActivity);
    }
  }

  private final class ScreenModeActivitySubcomponentFactory implements ActivityBindingModule_ScreenModeActivity$app_release.ScreenModeActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ScreenModeActivity$app_release.ScreenModeActivitySubcomponent create(
        ScreenModeActivity screenModeActivity) {
      // A null ScreenModeActivity throws NullPointerException before initialize runs.
      Preconditions.checkNotNull(screenModeActivity);
      return new ScreenModeActivitySubcomponentImpl(screenModeActivity);
    }
  }

  /**
   * Third DeviceSettingsViewModel subcomponent, with its own provider created during construction.
   */
  private final class ScreenModeActivitySubcomponentImpl implements ActivityBindingModule_ScreenModeActivity$app_release.ScreenModeActivitySubcomponent {
    private Provider<DeviceSettingsViewModel> deviceSettingsViewModelProvider;

    private ScreenModeActivitySubcomponentImpl(ScreenModeActivity screenModeActivity) {
      initialize(screenModeActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // One-entry map keyed by DeviceSettingsViewModel.class.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(DeviceSettingsViewModel.class, (Provider) deviceSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ScreenModeActivity screenModeActivity) {
      // Unscoped view-model provider over the shared repository.
      this.deviceSettingsViewModelProvider = DeviceSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Sets the base injector, then the view-model factory, then ScreenModeActivity's own injector.
     */
    private ScreenModeActivity injectScreenModeActivity(ScreenModeActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      ScreenModeActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      ScreenModeActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(ScreenModeActivity screenModeActivity) {
      injectScreenModeActivity(screenModeActivity);
    }
  }

  private final class RecordDurationActivitySubcomponentFactory implements ActivityBindingModule_RecordDurationActivity$app_release.RecordDurationActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_RecordDurationActivity$app_release.RecordDurationActivitySubcomponent create(
        RecordDurationActivity recordDurationActivity) {
      // A null RecordDurationActivity throws NullPointerException here.
      Preconditions.checkNotNull(recordDurationActivity);
      return new RecordDurationActivitySubcomponentImpl(recordDurationActivity);
    }
  }

  /**
   * Fourth DeviceSettingsViewModel subcomponent, same shape as the other three.
   */
  private final class RecordDurationActivitySubcomponentImpl implements ActivityBindingModule_RecordDurationActivity$app_release.RecordDurationActivitySubcomponent {
    private Provider<DeviceSettingsViewModel> deviceSettingsViewModelProvider;

    private RecordDurationActivitySubcomponentImpl(RecordDurationActivity recordDurationActivity) {
      initialize(recordDurationActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // Single-entry map. DeviceSettingsViewModel is the only key.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(DeviceSettingsViewModel.class, (Provider) deviceSettingsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final RecordDurationActivity recordDurationActivity) {
      // Depends on the outer repository provider, already assigned by the component's initialize.
      this.deviceSettingsViewModelProvider = DeviceSettingsViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Base injector, view-model factory and own injector, in that order.
     */
    private RecordDurationActivity injectRecordDurationActivity(RecordDurationActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      RecordDurationActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      RecordDurationActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(RecordDurationActivity recordDurationActivity) {
      injectRecordDurationActivity(recordDurationActivity);
    }
  }

  private final class AlbumViewerActivitySubcomponentFactory implements ActivityBindingModule_AlbumViewerActivity$app_release.AlbumViewerActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_AlbumViewerActivity$app_release.AlbumViewerActivitySubcomponent create(
        AlbumViewerActivity albumViewerActivity) {
      // A null AlbumViewerActivity throws NullPointerException here.
      Preconditions.checkNotNull(albumViewerActivity);
      return new AlbumViewerActivitySubcomponentImpl(albumViewerActivity);
    }
  }

  /**
   * Stateless subcomponent. AlbumViewerActivity gets only the base-class dispatching injector.
   */
  private final class AlbumViewerActivitySubcomponentImpl implements ActivityBindingModule_AlbumViewerActivity$app_release.AlbumViewerActivitySubcomponent {
    private AlbumViewerActivitySubcomponentImpl(AlbumViewerActivity albumViewerActivity) {
    }

    private AlbumViewerActivity injectAlbumViewerActivity(AlbumViewerActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AlbumViewerActivity albumViewerActivity) {
      injectAlbumViewerActivity(albumViewerActivity);
    }
  }

  private final class DeviceAllAlbumActivitySubcomponentFactory implements ActivityBindingModule_DeviceAllAlbumActivity$app_release.DeviceAllAlbumActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_DeviceAllAlbumActivity$app_release.DeviceAllAlbumActivitySubcomponent create(
        DeviceAllAlbumActivity deviceAllAlbumActivity) {
      // Rejects a null DeviceAllAlbumActivity before building its subcomponent.
      Preconditions.checkNotNull(deviceAllAlbumActivity);
      return new DeviceAllAlbumActivitySubcomponentImpl(deviceAllAlbumActivity);
    }
  }

  /**
   * Stateless subcomponent that sets only the DeviceBaseActivity injector field.
   */
  private final class DeviceAllAlbumActivitySubcomponentImpl implements ActivityBindingModule_DeviceAllAlbumActivity$app_release.DeviceAllAlbumActivitySubcomponent {
    private DeviceAllAlbumActivitySubcomponentImpl(
        DeviceAllAlbumActivity deviceAllAlbumActivity) {
    }

    private DeviceAllAlbumActivity injectDeviceAllAlbumActivity(
        DeviceAllAlbumActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(DeviceAllAlbumActivity deviceAllAlbumActivity) {
      injectDeviceAllAlbumActivity(deviceAllAlbumActivity);
    }
  }

  private final class StorageManagementActivitySubcomponentFactory implements ActivityBindingModule_StorageManagementActivity$app_release.StorageManagementActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_StorageManagementActivity$app_release.StorageManagementActivitySubcomponent create(
        StorageManagementActivity storageManagementActivity) {
      // A null StorageManagementActivity throws NullPointerException before initialize runs.
      Preconditions.checkNotNull(storageManagementActivity);
      return new StorageManagementActivitySubcomponentImpl(storageManagementActivity);
    }
  }

  /**
   * The only subcomponent that builds StorageManagementViewModel. It keeps one unscoped provider
   * for it.
   */
  private final class StorageManagementActivitySubcomponentImpl implements ActivityBindingModule_StorageManagementActivity$app_release.StorageManagementActivitySubcomponent {
    /**
     * Not cached, so each get() makes a new StorageManagementViewModel over the single devices
     * repository.
     */
    private Provider<StorageManagementViewModel> storageManagementViewModelProvider;

    private StorageManagementActivitySubcomponentImpl(
        StorageManagementActivity storageManagementActivity) {
      initialize(storageManagementActivity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // One-entry map keyed by StorageManagementViewModel.class.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(StorageManagementViewModel.class, (Provider) storageManagementViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final StorageManagementActivity storageManagementActivity) {
      // Reads the outer repository provider. Like the others, it relies on the outer initialize
      // having run first.
      this.storageManagementViewModelProvider = StorageManagementViewModel_Factory.create(DaggerAppComponent.this.provideDevicesRepositoryProvider);
    }

    /**
     * Sets the base injector, then the view-model factory, then this class's own injector.
     */
    private StorageManagementActivity injectStorageManagementActivity(
        StorageManagementActivity instance) {
      DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      StorageManagementActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      StorageManagementActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(StorageManagementActivity storageManagementActivity) {
      injectStorageManagementActivity(storageManagementActivity);
    }
  }

  private final class AppSettingsActivitySubcomponentFactory implements ActivityBindingModule_SettingActivity$app_release.AppSettingsActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_SettingActivity$app_release.AppSettingsActivitySubcomponent create(
        AppSettingsActivity appSettingsActivity) {
      // A null AppSettingsActivity throws NullPointerException here.
      Preconditions.checkNotNull(appSettingsActivity);
      return new AppSettingsActivitySubcomponentImpl(appSettingsActivity);
    }
  }

  /**
   * Stateless subcomponent. AppSettingsActivity gets one field, its own dispatching injector, with
   * no base-class step.
   */
  private final class AppSettingsActivitySubcomponentImpl implements ActivityBindingModule_SettingActivity$app_release.AppSettingsActivitySubcomponent {
    private AppSettingsActivitySubcomponentImpl(AppSettingsActivity appSettingsActivity) {
    }

    private AppSettingsActivity injectAppSettingsActivity(AppSettingsActivity instance) {
      AppSettingsActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    @Override
    public void inject(AppSettingsActivity appSettingsActivity) {
      injectAppSettingsActivity(appSettingsActivity);
    }
  }

  private final class CheckDeviceVersionServiceSubcomponentFactory implements CheckDeviceVersionServiceModule_ContributeMyService.CheckDeviceVersionServiceSubcomponent.Factory {
    @Override
    public CheckDeviceVersionServiceModule_ContributeMyService.CheckDeviceVersionServiceSubcomponent create(
        CheckDeviceVersionService checkDeviceVersionService) {
      // A null service throws NullPointerException even though this subcomponent sets no field.
      Preconditions.checkNotNull(checkDeviceVersionService);
      return new CheckDeviceVersionServiceSubcomponentImpl(checkDeviceVersionService);
    }
  }

  /**
   * Holds nothing, and its inject leaves the service unchanged. The map entry still gives
   * dispatching injection a factory for this class.
   */
  private final class CheckDeviceVersionServiceSubcomponentImpl implements CheckDeviceVersionServiceModule_ContributeMyService.CheckDeviceVersionServiceSubcomponent {
    private CheckDeviceVersionServiceSubcomponentImpl(
        CheckDeviceVersionService checkDeviceVersionService) {
    }

    @Override
    public void inject(CheckDeviceVersionService checkDeviceVersionService) {
    }
  }

  private final class UploadDevicePkgServiceSubcomponentFactory implements UploadDevicePkgServiceModule_ContributeUploadDevicePkgService.UploadDevicePkgServiceSubcomponent.Factory {
    @Override
    public UploadDevicePkgServiceModule_ContributeUploadDevicePkgService.UploadDevicePkgServiceSubcomponent create(
        UploadDevicePkgService uploadDevicePkgService) {
      // A null UploadDevicePkgService throws NullPointerException here.
      Preconditions.checkNotNull(uploadDevicePkgService);
      return new UploadDevicePkgServiceSubcomponentImpl(uploadDevicePkgService);
    }
  }

  /**
   * Stateless subcomponent that hands the upload service the devices repository itself, not a
   * provider.
   */
  private final class UploadDevicePkgServiceSubcomponentImpl implements UploadDevicePkgServiceModule_ContributeUploadDevicePkgService.UploadDevicePkgServiceSubcomponent {
    private UploadDevicePkgServiceSubcomponentImpl(
        UploadDevicePkgService uploadDevicePkgService) {
    }

    private UploadDevicePkgService injectUploadDevicePkgService(
        UploadDevicePkgService instance) {
      // Calls get() on the cached provider during injection. If nothing has needed the repository
      // before, this builds the remote repository, the database and the repository on the calling
      // thread.
      UploadDevicePkgService_MembersInjector.injectDevicesRepository(instance, DaggerAppComponent.this.provideDevicesRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(UploadDevicePkgService uploadDevicePkgService) {
      injectUploadDevicePkgService(uploadDevicePkgService);
    }
  }

  private final class DeviceMemoryCardServiceSubcomponentFactory implements DeviceMemoryCardServiceModule_ConDeviceMemoryCardService.DeviceMemoryCardServiceSubcomponent.Factory {
    @Override
    public DeviceMemoryCardServiceModule_ConDeviceMemoryCardService.DeviceMemoryCardServiceSubcomponent create(
        DeviceMemoryCardService deviceMemoryCardService) {
      // A null DeviceMemoryCardService throws NullPointerException here.
      Preconditions.checkNotNull(deviceMemoryCardService);
      return new DeviceMemoryCardServiceSubcomponentImpl(deviceMemoryCardService);
    }
  }

  /**
   * Stateless subcomponent. It gives the memory-card service the same cached repository instance
   * the upload service and view models use.
   */
  private final class DeviceMemoryCardServiceSubcomponentImpl implements DeviceMemoryCardServiceModule_ConDeviceMemoryCardService.DeviceMemoryCardServiceSubcomponent {
    private DeviceMemoryCardServiceSubcomponentImpl(
        DeviceMemoryCardService deviceMemoryCardService) {
    }

    private DeviceMemoryCardService injectDeviceMemoryCardService(
        DeviceMemoryCardService instance) {
      // The repository is fetched when the service is injected, so repeated injections pass the
      // same instance each time.
      DeviceMemoryCardService_MembersInjector.injectRepository(instance, DaggerAppComponent.this.provideDevicesRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(DeviceMemoryCardService deviceMemoryCardService) {
      injectDeviceMemoryCardService(deviceMemoryCardService);
    }
  }
}
