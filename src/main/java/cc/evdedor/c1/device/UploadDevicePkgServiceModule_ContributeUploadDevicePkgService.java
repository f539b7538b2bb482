/*
 * Puts UploadDevicePkgService's subcomponent factory into Dagger's class-keyed injector map. When
 * the service is created, DaggerService's injection looks up this factory and fills the
 * devicesRepository field.
 */
package cc.evdedor.c1.device;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = UploadDevicePkgServiceModule_ContributeUploadDevicePkgService.UploadDevicePkgServiceSubcomponent.class)
public abstract class UploadDevicePkgServiceModule_ContributeUploadDevicePkgService {
  /**
   * Private constructor: the class only carries binding declarations.
   */
  private UploadDevicePkgServiceModule_ContributeUploadDevicePkgService() {}

  @Binds
  @IntoMap
  @ClassKey(UploadDevicePkgService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(UploadDevicePkgServiceSubcomponent.Factory builder);

  /**
   * Subcomponent whose injector fills an UploadDevicePkgService's fields; the factory below
   * creates it per service instance.
   */
  @Subcomponent
  public interface UploadDevicePkgServiceSubcomponent extends AndroidInjector<UploadDevicePkgService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<UploadDevicePkgService> {}
  }
}
