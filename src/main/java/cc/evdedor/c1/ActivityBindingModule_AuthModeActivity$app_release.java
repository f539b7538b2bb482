/*
 * Registers, under AuthModeActivity's class key, the factory for an activity-scoped subcomponent
 * that injects that activity. The subcomponent declares no modules, so all bindings are inherited
 * from the parent.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.connection.AuthModeActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AuthModeActivity$app_release.AuthModeActivitySubcomponent.class)
public abstract class ActivityBindingModule_AuthModeActivity$app_release {

  private ActivityBindingModule_AuthModeActivity$app_release() {}

  /**
   * Placing the factory in the class-keyed map lets injection dispatch on the activity's class.
   */
  @Binds
  @IntoMap
  @ClassKey(AuthModeActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AuthModeActivitySubcomponent.Factory builder);

  @ActivityScoped
  @Subcomponent
  public interface AuthModeActivitySubcomponent extends AndroidInjector<AuthModeActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AuthModeActivity> {}
  }
}
