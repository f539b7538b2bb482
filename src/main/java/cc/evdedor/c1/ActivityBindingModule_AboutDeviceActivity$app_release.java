/*
 * Dagger module that registers, under the AboutDeviceActivity class key, the factory of an
 * activity-scoped subcomponent that injects that activity using AboutDeviceActivityModule.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.ui.AboutDeviceActivity;
import cc.evdedor.c1.device.ui.AboutDeviceActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AboutDeviceActivity$app_release.AboutDeviceActivitySubcomponent.class)
public abstract class ActivityBindingModule_AboutDeviceActivity$app_release {

  /**
   * The private constructor keeps this abstract module from being instantiated; Dagger only reads
   * its annotations.
   */
  private ActivityBindingModule_AboutDeviceActivity$app_release() {}

  /**
   * Binding into the class-keyed map lets dagger-android find the injector factory from the
   * activity's runtime class.
   */
  @Binds
  @IntoMap
  @ClassKey(AboutDeviceActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AboutDeviceActivitySubcomponent.Factory builder);

  @ActivityScoped
  @Subcomponent(modules = AboutDeviceActivityModule.class)
  public interface AboutDeviceActivitySubcomponent extends AndroidInjector<AboutDeviceActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AboutDeviceActivity> {}
  }
}
