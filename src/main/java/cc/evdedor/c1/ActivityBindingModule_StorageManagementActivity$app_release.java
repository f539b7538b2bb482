/*
 * Makes StorageManagementActivity injectable through dagger.android. Its subcomponent includes
 * StorageManagementActivityModule, and the factory is added to the injector map under the activity
 * class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.storage.StorageManagementActivity;
import cc.evdedor.c1.device.storage.StorageManagementActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_StorageManagementActivity$app_release.StorageManagementActivitySubcomponent.class)
public abstract class ActivityBindingModule_StorageManagementActivity$app_release {

    @ActivityScoped
    @Subcomponent(modules = {StorageManagementActivityModule.class})
    public interface StorageManagementActivitySubcomponent extends AndroidInjector<StorageManagementActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<StorageManagementActivity> {
        }
    }

    private ActivityBindingModule_StorageManagementActivity$app_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(StorageManagementActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StorageManagementActivitySubcomponent.Factory builder);
}
