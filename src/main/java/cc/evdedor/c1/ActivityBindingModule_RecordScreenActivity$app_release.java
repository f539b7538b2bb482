package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.main.RecordScreenActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binding module for RecordScreenActivity with no extra modules. Activity-scoped objects are
 * recreated along with each activity instance.
 */
@Module(subcomponents = ActivityBindingModule_RecordScreenActivity$app_release.RecordScreenActivitySubcomponent.class)
public abstract class ActivityBindingModule_RecordScreenActivity$app_release {

    @ActivityScoped
    @Subcomponent
    public interface RecordScreenActivitySubcomponent extends AndroidInjector<RecordScreenActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<RecordScreenActivity> {
        }
    }
    
    private ActivityBindingModule_RecordScreenActivity$app_release() {
    }

    /**
     * Class-keyed entry in the injector map. A duplicate RecordScreenActivity key elsewhere breaks
     * the Dagger build.
     */
    @Binds
    @IntoMap
    @ClassKey(RecordScreenActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RecordScreenActivitySubcomponent.Factory builder);
}
