package cc.evdedor.c1;

import cc.evdedor.c1.di.ActivityScoped;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.ui.MainActivityModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds MainActivity and installs MainActivityModule into its subcomponent.
 */
@Module(subcomponents = ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.class)
public abstract class ActivityBindingModule_MainActivity$app_release {

    /**
     * MainActivityModule's bindings are visible only inside this subcomponent and live as long as
     * it does.
     */
    @ActivityScoped
    @Subcomponent(modules = {MainActivityModule.class})
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MainActivity> {
        }
    }

    private ActivityBindingModule_MainActivity$app_release() {
    }

    /**
     * Android injection uses this key to find MainActivity's factory. A second
     * ClassKey(MainActivity.class) anywhere in the graph fails the Dagger build.
     */
    @Binds
    @IntoMap
    @ClassKey(MainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);
}
