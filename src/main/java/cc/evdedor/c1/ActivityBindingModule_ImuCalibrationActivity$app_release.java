/*
 * Lets dagger.android inject ImuCalibrationActivity. An activity-scoped subcomponent is declared
 * and its factory is added to the activity-injector map, so each injection call for that activity
 * builds one subcomponent and fills its fields from it.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_ImuCalibrationActivity$app_release.ImuCalibrationActivitySubcomponent.class)
public abstract class ActivityBindingModule_ImuCalibrationActivity$app_release {

    @ActivityScoped
    @Subcomponent
    public interface ImuCalibrationActivitySubcomponent extends AndroidInjector<ImuCalibrationActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ImuCalibrationActivity> {
        }
    }
    
    private ActivityBindingModule_ImuCalibrationActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(ImuCalibrationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ImuCalibrationActivitySubcomponent.Factory builder);
}
