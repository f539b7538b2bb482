/*
 * Makes AppSettingsActivity injectable through dagger.android, with SettingsActivityModule added
 * to its subcomponent. The map key is AppSettingsActivity, whatever this module class is called.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.di.ActivityScoped;
import cc.evdedor.c1.setting.ui.AppSettingsActivity;
import cc.evdedor.c1.ui.SettingsActivityModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_SettingActivity$app_release.AppSettingsActivitySubcomponent.class)
public abstract class ActivityBindingModule_SettingActivity$app_release {

    @ActivityScoped
    @Subcomponent(modules = {SettingsActivityModule.class})
    public interface AppSettingsActivitySubcomponent extends AndroidInjector<AppSettingsActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AppSettingsActivity> {
        }
    }

    private ActivityBindingModule_SettingActivity$app_release() {
    }

    /**
     * The key must be the exact runtime class of the injected activity, because dagger.android
     * looks the factory up by that class.
     */
    @Binds
    @IntoMap
    @ClassKey(AppSettingsActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppSettingsActivitySubcomponent.Factory builder);
}
