/*
 * Lets dagger.android inject NewDeviceMainActivity. A subcomponent is declared for it, and its
 * factory goes into the map of injector factories keyed by activity class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_NewDeviceMainActivity$app_release.NewDeviceMainActivitySubcomponent.class)
public abstract class ActivityBindingModule_NewDeviceMainActivity$app_release {

    @ActivityScoped
    @Subcomponent
    public interface NewDeviceMainActivitySubcomponent extends AndroidInjector<NewDeviceMainActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NewDeviceMainActivity> {
        }
    }
    
    private ActivityBindingModule_NewDeviceMainActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(NewDeviceMainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NewDeviceMainActivitySubcomponent.Factory builder);
}
