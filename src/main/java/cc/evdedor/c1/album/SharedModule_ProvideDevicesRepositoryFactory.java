/*
 * Dagger factory that builds a DevicesRepository from a DevicesRemoteRepository and an
 * AppDatabase, each taken from its own provider and passed to
 * SharedModule.provideDevicesRepository.
 */
package cc.evdedor.c1.album;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DevicesRemoteRepository;
import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideDevicesRepositoryFactory implements Factory<DevicesRepository> {
  private final SharedModule module;

  private final Provider<DevicesRemoteRepository> devicesRemoteRepositoryProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public SharedModule_ProvideDevicesRepositoryFactory(SharedModule module,
      Provider<DevicesRemoteRepository> devicesRemoteRepositoryProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.devicesRemoteRepositoryProvider = devicesRemoteRepositoryProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DevicesRepository get() {
    // Resolves both providers afresh on every call, so any scoping or caching depends on the
    // providers passed in.
    return provideDevicesRepository(module, devicesRemoteRepositoryProvider.get(), appDatabaseProvider.get());
  }

  public static SharedModule_ProvideDevicesRepositoryFactory create(SharedModule module,
      Provider<DevicesRemoteRepository> devicesRemoteRepositoryProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new SharedModule_ProvideDevicesRepositoryFactory(module, devicesRemoteRepositoryProvider, appDatabaseProvider);
  }

  public static DevicesRepository provideDevicesRepository(SharedModule instance,
      DevicesRemoteRepository remoteRepository, AppDatabase appDatabase) {
    // A null result from the module fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideDevicesRepository(remoteRepository, appDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
