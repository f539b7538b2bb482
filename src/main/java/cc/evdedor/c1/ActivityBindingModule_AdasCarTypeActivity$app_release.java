/*
 * Registers the injector for AdasCarTypeActivity. The factory of an activity-scoped subcomponent
 * with AdasCarTypeActivityModule goes into the class-keyed factory map that dagger-android reads
 * when the activity asks to be injected.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AdasCarTypeActivity$app_release.AdasCarTypeActivitySubcomponent.class)
public abstract class ActivityBindingModule_AdasCarTypeActivity$app_release {

  private ActivityBindingModule_AdasCarTypeActivity$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(AdasCarTypeActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AdasCarTypeActivitySubcomponent.Factory builder);

  /**
   * A new subcomponent is created per injected activity, so ActivityScoped objects are not shared
   * between two AdasCarTypeActivity instances.
   */
  @ActivityScoped
  @Subcomponent(modules = AdasCarTypeActivityModule.class)
  public interface AdasCarTypeActivitySubcomponent extends AndroidInjector<AdasCarTypeActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdasCarTypeActivity> {}
  }
}
