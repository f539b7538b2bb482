/*
 * Lets dagger-android inject AdasCarSeriesActivity. A factory for an activity-scoped subcomponent
 * is bound into the map keyed by activity class, and that subcomponent draws its extra bindings
 * from AdasCarSeriesActivityModule.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivity;
import cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AdasCarSeriesActivity$app_release.AdasCarSeriesActivitySubcomponent.class)
public abstract class ActivityBindingModule_AdasCarSeriesActivity$app_release {

  private ActivityBindingModule_AdasCarSeriesActivity$app_release() {}

  /**
   * The map key is the activity class, so each activity class may have only one factory entry
   * across all modules.
   */
  @Binds
  @IntoMap
  @ClassKey(AdasCarSeriesActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AdasCarSeriesActivitySubcomponent.Factory builder);

  /**
   * Injects AdasCarSeriesActivity's members; it can also use bindings from the parent component.
   */
  @ActivityScoped
  @Subcomponent(modules = AdasCarSeriesActivityModule.class)
  public interface AdasCarSeriesActivitySubcomponent extends AndroidInjector<AdasCarSeriesActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdasCarSeriesActivity> {}
  }
}
