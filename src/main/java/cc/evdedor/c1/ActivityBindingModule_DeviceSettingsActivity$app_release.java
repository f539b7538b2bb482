/*
 * Registers DeviceSettingsActivity with dagger-android. Its injector factory is bound into the
 * class-keyed map, and the activity-scoped subcomponent behind it installs
 * DeviceSettingsActivityModule alongside the parent's bindings.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.settings.DeviceSettingsActivity;
import cc.evdedor.c1.device.settings.DeviceSettingsActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_DeviceSettingsActivity$app_release.DeviceSettingsActivitySubcomponent.class)
public abstract class ActivityBindingModule_DeviceSettingsActivity$app_release {

  private ActivityBindingModule_DeviceSettingsActivity$app_release() {}

  /**
   * The factory stored under this key is used when DeviceSettingsActivity is injected through the
   * class-keyed map.
   */
  @Binds
  @IntoMap
  @ClassKey(DeviceSettingsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeviceSettingsActivitySubcomponent.Factory builder);

  /**
   * A fresh subcomponent is built for each injected activity, so ActivityScoped objects from
   * DeviceSettingsActivityModule are per activity instance.
   */
  @ActivityScoped
  @Subcomponent(modules = DeviceSettingsActivityModule.class)
  public interface DeviceSettingsActivitySubcomponent extends AndroidInjector<DeviceSettingsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeviceSettingsActivity> {}
  }
}
