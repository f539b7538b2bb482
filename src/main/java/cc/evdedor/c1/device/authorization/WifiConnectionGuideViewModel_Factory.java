/*
 * Dagger Factory for WifiConnectionGuideViewModel. get() builds a new view model from the
 * repository the stored provider returns. newInstance accepts a ready DevicesRepository instead of
 * a provider.
 */
package cc.evdedor.c1.device.authorization;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiConnectionGuideViewModel_Factory implements Factory<WifiConnectionGuideViewModel> {
  private final Provider<DevicesRepository> repositoryProvider;

  public WifiConnectionGuideViewModel_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WifiConnectionGuideViewModel get() {
    // A new view model is built on every get(), each taking a repository freshly requested from
    // the provider.
    return new WifiConnectionGuideViewModel(repositoryProvider.get());
  }

  public static WifiConnectionGuideViewModel_Factory create(
      Provider<DevicesRepository> repositoryProvider) {
    return new WifiConnectionGuideViewModel_Factory(repositoryProvider);
  }

  public static WifiConnectionGuideViewModel newInstance(DevicesRepository repository) {
    return new WifiConnectionGuideViewModel(repository);
  }
}
