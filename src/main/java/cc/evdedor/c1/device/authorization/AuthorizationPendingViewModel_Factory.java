/*
 * Dagger Factory that builds an AuthorizationPendingViewModel around a DevicesRepository. get()
 * asks the stored provider for a repository on every call. The static newInstance takes a
 * repository directly and bypasses any provider.
 */
package cc.evdedor.c1.device.authorization;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthorizationPendingViewModel_Factory implements Factory<AuthorizationPendingViewModel> {
  private final Provider<DevicesRepository> repositoryProvider;

  public AuthorizationPendingViewModel_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AuthorizationPendingViewModel get() {
    // The provider is queried on each get(), so each view model receives whatever repository
    // instance the provider hands out at that moment.
    return new AuthorizationPendingViewModel(repositoryProvider.get());
  }

  public static AuthorizationPendingViewModel_Factory create(
      Provider<DevicesRepository> repositoryProvider) {
    return new AuthorizationPendingViewModel_Factory(repositoryProvider);
  }

  public static AuthorizationPendingViewModel newInstance(DevicesRepository repository) {
    return new AuthorizationPendingViewModel(repository);
  }
}
