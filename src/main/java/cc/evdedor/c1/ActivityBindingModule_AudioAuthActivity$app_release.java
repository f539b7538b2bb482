/*
 * Provides dagger-android with a factory for an activity-scoped AudioAuthActivity subcomponent,
 * keyed by the activity class. With no modules listed, that subcomponent relies entirely on its
 * parent's bindings.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.connection.AudioAuthActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AudioAuthActivity$app_release.AudioAuthActivitySubcomponent.class)
public abstract class ActivityBindingModule_AudioAuthActivity$app_release {

  private ActivityBindingModule_AudioAuthActivity$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(AudioAuthActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AudioAuthActivitySubcomponent.Factory builder);

  /**
   * Each injected AudioAuthActivity gets a new subcomponent, and ActivityScoped objects are held
   * inside it.
   */
  @ActivityScoped
  @Subcomponent
  public interface AudioAuthActivitySubcomponent extends AndroidInjector<AudioAuthActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AudioAuthActivity> {}
  }
}
