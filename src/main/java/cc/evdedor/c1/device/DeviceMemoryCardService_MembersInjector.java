/*
 * Fills DeviceMemoryCardService's repository field. injectMembers takes a value from the provider
 * on each call and hands it to injectRepository, which writes the field directly.
 */
package cc.evdedor.c1.device;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceMemoryCardService_MembersInjector implements MembersInjector<DeviceMemoryCardService> {
  private final Provider<DevicesRepository> repositoryProvider;

  public DeviceMemoryCardService_MembersInjector(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<DeviceMemoryCardService> create(Provider<DevicesRepository> repositoryProvider) {
    return new DeviceMemoryCardService_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(DeviceMemoryCardService instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(DeviceMemoryCardService instance,
      DevicesRepository repository) {
    // Direct assignment works because the field is package-private and this class sits in the same
    // package.
    instance.repository = repository;
  }
}
