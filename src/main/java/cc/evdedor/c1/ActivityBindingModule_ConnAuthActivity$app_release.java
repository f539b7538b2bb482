/*
 * Binds ConnAuthActivity's subcomponent factory into the class-keyed injector map. The
 * activity-scoped subcomponent lists no modules and resolves dependencies through its parent
 * component.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.connection.ConnAuthActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_ConnAuthActivity$app_release.ConnAuthActivitySubcomponent.class)
public abstract class ActivityBindingModule_ConnAuthActivity$app_release {

  private ActivityBindingModule_ConnAuthActivity$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(ConnAuthActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ConnAuthActivitySubcomponent.Factory builder);

  /**
   * ActivityScoped instances live once per subcomponent, which the factory creates for each
   * ConnAuthActivity being injected.
   */
  @ActivityScoped
  @Subcomponent
  public interface ConnAuthActivitySubcomponent extends AndroidInjector<ConnAuthActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ConnAuthActivity> {}
  }
}
