/*
 * Dagger module that lets CheckDeviceVersionService be injected through dagger.android. It
 * declares a subcomponent for the service and binds that subcomponent's factory into the
 * injector-factory map under the service's class key, where the injection that DaggerService
 * performs looks it up.
 */
package cc.evdedor.c1.device;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = CheckDeviceVersionServiceModule_ContributeMyService.CheckDeviceVersionServiceSubcomponent.class)
public abstract class CheckDeviceVersionServiceModule_ContributeMyService {

    private CheckDeviceVersionServiceModule_ContributeMyService() {
    }

    @Binds
    @IntoMap
    @ClassKey(CheckDeviceVersionService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CheckDeviceVersionServiceSubcomponent.Factory builder);

    @Subcomponent
    public interface CheckDeviceVersionServiceSubcomponent extends AndroidInjector<CheckDeviceVersionService> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CheckDeviceVersionService> {
        }
    }
}
