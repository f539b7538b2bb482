package cc.evdedor.c1;

import cc.evdedor.c1.device.ui.DeviceWifiSearchActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binding module for DeviceWifiSearchActivity. The subcomponent installs no extra modules, so it gets only what
 * the parent graph provides.
 */
@Module(subcomponents = ActivityBindingModule_DeviceWifiSearchActivity$app_release.DeviceWifiSearchActivitySubcomponent.class)
public abstract class ActivityBindingModule_DeviceWifiSearchActivity$app_release {

    @ActivityScoped
    @Subcomponent
    public interface DeviceWifiSearchActivitySubcomponent extends AndroidInjector<DeviceWifiSearchActivity> {

        /**
         * This factory is what the map entry below returns. Android injection creates the
         * subcomponent through it when the activity is injected.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DeviceWifiSearchActivity> {
        }
    }
    
    /**
     * The module has only abstract bindings, so it is never instantiated.
     */
    private ActivityBindingModule_DeviceWifiSearchActivity$app_release() {
    }

    /**
     * Map entry keyed by DeviceWifiSearchActivity.class. The key must stay unique across all binding modules.
     */
    @Binds
    @IntoMap
    @ClassKey(DeviceWifiSearchActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DeviceWifiSearchActivitySubcomponent.Factory builder);
}
