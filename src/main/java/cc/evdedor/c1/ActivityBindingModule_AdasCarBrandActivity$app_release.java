/*
 * Adds AdasCarBrandActivity's injector factory to Dagger's class-keyed factory map. The factory is
 * backed by an activity-scoped subcomponent that installs AdasCarBrandActivityModule.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.AdasCarBrandActivity;
import cc.evdedor.c1.device.adas.settings.AdasCarBrandActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AdasCarBrandActivity$app_release.AdasCarBrandActivitySubcomponent.class)
public abstract class ActivityBindingModule_AdasCarBrandActivity$app_release {

  private ActivityBindingModule_AdasCarBrandActivity$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(AdasCarBrandActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AdasCarBrandActivitySubcomponent.Factory builder);

  /**
   * Bindings marked ActivityScoped exist once per subcomponent, and the factory builds a new
   * subcomponent for each activity it injects.
   */
  @ActivityScoped
  @Subcomponent(modules = AdasCarBrandActivityModule.class)
  public interface AdasCarBrandActivitySubcomponent extends AndroidInjector<AdasCarBrandActivity> {
    /**
     * The factory takes the activity instance and returns the subcomponent that injects it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdasCarBrandActivity> {}
  }
}
