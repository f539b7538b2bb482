/*
 * Wires AdasSettingsActivity into dagger-android. Its activity-scoped subcomponent, configured
 * with AdasSettingsActivityModule, is reached through a factory bound into the multibound map
 * under the activity's class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity;
import cc.evdedor.c1.device.adas.settings.AdasSettingsActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AdasSettingsActivity$app_release.AdasSettingsActivitySubcomponent.class)
public abstract class ActivityBindingModule_AdasSettingsActivity$app_release {

  private ActivityBindingModule_AdasSettingsActivity$app_release() {}

  /**
   * The activity's class is the key under which the injector factory for this screen is looked up.
   */
  @Binds
  @IntoMap
  @ClassKey(AdasSettingsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AdasSettingsActivitySubcomponent.Factory builder);

  /**
   * The subcomponent sees its parent's bindings plus those of AdasSettingsActivityModule, and
   * scoped ones last as long as the subcomponent.
   */
  @ActivityScoped
  @Subcomponent(modules = AdasSettingsActivityModule.class)
  public interface AdasSettingsActivitySubcomponent extends AndroidInjector<AdasSettingsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdasSettingsActivity> {}
  }
}
