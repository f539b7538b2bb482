/*
 * Makes ObdActivity injectable through dagger.android. A subcomponent without modules of its own
 * is bound into the activity-injector map under the ObdActivity class key.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.obd.ObdActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_ObdActivity$app_release.ObdActivitySubcomponent.class)
public abstract class ActivityBindingModule_ObdActivity$app_release {

    @ActivityScoped
    @Subcomponent
    public interface ObdActivitySubcomponent extends AndroidInjector<ObdActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ObdActivity> {
        }
    }
    
    /**
     * The private constructor keeps the module from being instantiated; Dagger reads only its
     * annotations and abstract methods.
     */
    private ActivityBindingModule_ObdActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(ObdActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ObdActivitySubcomponent.Factory builder);
}
