/*
 * Supplies StorageManagementViewModel instances. get pulls a DevicesRepository from the held
 * provider on every call and passes it to the constructor, so each call builds a new view model.
 */
package cc.evdedor.c1.device.storage;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageManagementViewModel_Factory implements Factory<StorageManagementViewModel> {
  private final Provider<DevicesRepository> repositoryProvider;

  public StorageManagementViewModel_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StorageManagementViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static StorageManagementViewModel_Factory create(
      Provider<DevicesRepository> repositoryProvider) {
    return new StorageManagementViewModel_Factory(repositoryProvider);
  }

  /**
   * Builds a view model straight from a repository, with no provider involved.
   */
  public static StorageManagementViewModel newInstance(DevicesRepository repository) {
    return new StorageManagementViewModel(repository);
  }
}
