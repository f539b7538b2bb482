/*
 * Builds DeviceSettingsViewModel instances for Dagger, handing each one a DevicesRepository that
 * is taken from the provider at the moment get() runs.
 */
package cc.evdedor.c1.device.settings;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSettingsViewModel_Factory implements Factory<DeviceSettingsViewModel> {
  private final Provider<DevicesRepository> repositoryProvider;

  public DeviceSettingsViewModel_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeviceSettingsViewModel get() {
    // The repository is fetched on every call, so whether two view models share one depends on how
    // its provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static DeviceSettingsViewModel_Factory create(
      Provider<DevicesRepository> repositoryProvider) {
    return new DeviceSettingsViewModel_Factory(repositoryProvider);
  }

  public static DeviceSettingsViewModel newInstance(DevicesRepository repository) {
    return new DeviceSettingsViewModel(repository);
  }
}
