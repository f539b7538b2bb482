/*
 * Makes ScreenModeActivity injectable through dagger.android. Its subcomponent adds
 * ScreenModeActivityModule, and the factory is placed in the class-keyed injector map.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.settings.ScreenModeActivity;
import cc.evdedor.c1.device.settings.ScreenModeActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_ScreenModeActivity$app_release.ScreenModeActivitySubcomponent.class)
public abstract class ActivityBindingModule_ScreenModeActivity$app_release {

    /**
     * ScreenModeActivityModule adds bindings on top of the parent graph for this activity only.
     * Scoped bindings live as long as the subcomponent built for one activity instance.
     */
    @ActivityScoped
    @Subcomponent(modules = {ScreenModeActivityModule.class})
    public interface ScreenModeActivitySubcomponent extends AndroidInjector<ScreenModeActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ScreenModeActivity> {
        }
    }

    private ActivityBindingModule_ScreenModeActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(ScreenModeActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ScreenModeActivitySubcomponent.Factory builder);
}
