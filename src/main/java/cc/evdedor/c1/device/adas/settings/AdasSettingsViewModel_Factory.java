/*
 * Builds an AdasSettingsViewModel for Dagger from a DevicesRepository provider. get() takes a
 * repository from the provider on each call and passes it to newInstance, so each call creates a
 * new view model. newInstance can also be called directly with an existing repository.
 */
package cc.evdedor.c1.device.adas.settings;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdasSettingsViewModel_Factory implements Factory<AdasSettingsViewModel> {
  private final Provider<DevicesRepository> repositoryProvider;

  public AdasSettingsViewModel_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AdasSettingsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AdasSettingsViewModel_Factory create(
      Provider<DevicesRepository> repositoryProvider) {
    return new AdasSettingsViewModel_Factory(repositoryProvider);
  }

  public static AdasSettingsViewModel newInstance(DevicesRepository repository) {
    return new AdasSettingsViewModel(repository);
  }
}
