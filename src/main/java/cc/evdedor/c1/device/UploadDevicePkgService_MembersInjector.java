/*
 * Fills UploadDevicePkgService's devicesRepository field. injectMembers takes a value from the
 * provider on each call and passes it to injectDevicesRepository.
 */
package cc.evdedor.c1.device;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadDevicePkgService_MembersInjector implements MembersInjector<UploadDevicePkgService> {
  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public UploadDevicePkgService_MembersInjector(
      Provider<DevicesRepository> devicesRepositoryProvider) {
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  public static MembersInjector<UploadDevicePkgService> create(
      Provider<DevicesRepository> devicesRepositoryProvider) {
    return new UploadDevicePkgService_MembersInjector(devicesRepositoryProvider);
  }

  @Override
  public void injectMembers(UploadDevicePkgService instance) {
    // The provider is queried on each injection, so its own scope decides whether instances share
    // one repository.
    injectDevicesRepository(instance, devicesRepositoryProvider.get());
  }

  public static void injectDevicesRepository(UploadDevicePkgService instance,
      DevicesRepository devicesRepository) {
    // Direct assignment works because the field is package-private and this class sits in the same
    // package.
    instance.devicesRepository = devicesRepository;
  }
}
