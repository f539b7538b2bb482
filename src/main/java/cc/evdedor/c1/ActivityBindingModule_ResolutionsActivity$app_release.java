/*
 * Makes ResolutionsActivity injectable through dagger.android. Its subcomponent pulls in
 * ResolutionsActivityModule, and @Binds @IntoMap registers the factory under the activity's class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.settings.ResolutionsActivity;
import cc.evdedor.c1.device.settings.ResolutionsActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_ResolutionsActivity$app_release.ResolutionsActivitySubcomponent.class)
public abstract class ActivityBindingModule_ResolutionsActivity$app_release {

    @ActivityScoped
    @Subcomponent(modules = {ResolutionsActivityModule.class})
    public interface ResolutionsActivitySubcomponent extends AndroidInjector<ResolutionsActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ResolutionsActivity> {
        }
    }

    private ActivityBindingModule_ResolutionsActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(ResolutionsActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ResolutionsActivitySubcomponent.Factory builder);
}
