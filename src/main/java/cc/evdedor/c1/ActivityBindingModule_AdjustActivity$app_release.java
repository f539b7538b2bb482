/*
 * Binds the injector factory for AdjustActivity into Dagger's class-keyed map. Injection then goes
 * through an activity-scoped subcomponent that installs AdjustActivityModule.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.AdjustActivity;
import cc.evdedor.c1.device.adas.settings.AdjustActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AdjustActivity$app_release.AdjustActivitySubcomponent.class)
public abstract class ActivityBindingModule_AdjustActivity$app_release {

  private ActivityBindingModule_AdjustActivity$app_release() {}

  /**
   * Without this map entry, dagger-android would have no injector factory registered for
   * AdjustActivity.
   */
  @Binds
  @IntoMap
  @ClassKey(AdjustActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AdjustActivitySubcomponent.Factory builder);

  @ActivityScoped
  @Subcomponent(modules = AdjustActivityModule.class)
  public interface AdjustActivitySubcomponent extends AndroidInjector<AdjustActivity> {
    /**
     * The factory creates the subcomponent from the AdjustActivity instance being injected.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdjustActivity> {}
  }
}
