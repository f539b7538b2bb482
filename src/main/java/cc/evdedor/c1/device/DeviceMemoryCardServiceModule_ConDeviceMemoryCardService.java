/*
 * Puts the service's subcomponent factory into Dagger's class-keyed injector map, so
 * DaggerService's injection, looking up DeviceMemoryCardService.class, finds the factory that
 * fills its members.
 */
package cc.evdedor.c1.device;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = DeviceMemoryCardServiceModule_ConDeviceMemoryCardService.DeviceMemoryCardServiceSubcomponent.class)
public abstract class DeviceMemoryCardServiceModule_ConDeviceMemoryCardService {
  /**
   * Private constructor: the class only carries binding declarations.
   */
  private DeviceMemoryCardServiceModule_ConDeviceMemoryCardService() {}

  @Binds
  @IntoMap
  @ClassKey(DeviceMemoryCardService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DeviceMemoryCardServiceSubcomponent.Factory builder);

  /**
   * Subcomponent whose injector fills a DeviceMemoryCardService's fields.
   */
  @Subcomponent
  public interface DeviceMemoryCardServiceSubcomponent extends AndroidInjector<DeviceMemoryCardService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeviceMemoryCardService> {}
  }
}
