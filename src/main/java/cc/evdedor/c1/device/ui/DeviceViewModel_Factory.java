/*
 * Supplies DeviceViewModel instances for Dagger. get() asks the repository provider for a
 * repository on every call and wraps it in a new view model, so it never returns the same view
 * model twice. newInstance builds a view model from a repository the caller already holds, without
 * using a provider.
 */
package cc.evdedor.c1.device.ui;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceViewModel_Factory implements Factory<DeviceViewModel> {
  private final Provider<DevicesRepository> repositoryProvider;

  public DeviceViewModel_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeviceViewModel get() {
    return new DeviceViewModel(repositoryProvider.get());
  }

  public static DeviceViewModel_Factory create(Provider<DevicesRepository> repositoryProvider) {
    return new DeviceViewModel_Factory(repositoryProvider);
  }

  public static DeviceViewModel newInstance(DevicesRepository repository) {
    return new DeviceViewModel(repository);
  }
}
