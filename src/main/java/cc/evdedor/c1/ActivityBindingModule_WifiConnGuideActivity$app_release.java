/*
 * Makes WifiConnGuideActivity injectable through dagger.android. A module-less, activity-scoped
 * subcomponent is bound into the class-keyed map of injector factories.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.connection.WifiConnGuideActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_WifiConnGuideActivity$app_release.WifiConnGuideActivitySubcomponent.class)
public abstract class ActivityBindingModule_WifiConnGuideActivity$app_release {

    @ActivityScoped
    @Subcomponent
    public interface WifiConnGuideActivitySubcomponent extends AndroidInjector<WifiConnGuideActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WifiConnGuideActivity> {
        }
    }
    
    private ActivityBindingModule_WifiConnGuideActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(WifiConnGuideActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WifiConnGuideActivitySubcomponent.Factory builder);
}
