/*
 * Makes RecordDurationActivity injectable through dagger.android. Its subcomponent adds
 * RecordDurationActivityModule, and the factory is keyed by the activity class in the injector
 * map.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.settings.RecordDurationActivity;
import cc.evdedor.c1.device.settings.RecordDurationActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_RecordDurationActivity$app_release.RecordDurationActivitySubcomponent.class)
public abstract class ActivityBindingModule_RecordDurationActivity$app_release {

    @ActivityScoped
    @Subcomponent(modules = {RecordDurationActivityModule.class})
    public interface RecordDurationActivitySubcomponent extends AndroidInjector<RecordDurationActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<RecordDurationActivity> {
        }
    }

    private ActivityBindingModule_RecordDurationActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(RecordDurationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RecordDurationActivitySubcomponent.Factory builder);
}
