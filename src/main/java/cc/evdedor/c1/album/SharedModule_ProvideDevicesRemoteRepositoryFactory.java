/*
 * Dagger factory that builds a DevicesRemoteRepository by passing a Context from its provider to
 * SharedModule.provideDevicesRemoteRepository.
 */
package cc.evdedor.c1.album;

import android.content.Context;

import cc.evdedor.c1.device.data.DevicesRemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideDevicesRemoteRepositoryFactory implements Factory<DevicesRemoteRepository> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  public SharedModule_ProvideDevicesRemoteRepositoryFactory(SharedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DevicesRemoteRepository get() {
    // Reads the context and calls the module on every get(), so this factory caches nothing
    // itself.
    return provideDevicesRemoteRepository(module, contextProvider.get());
  }

  public static SharedModule_ProvideDevicesRemoteRepositoryFactory create(SharedModule module,
      Provider<Context> contextProvider) {
    return new SharedModule_ProvideDevicesRemoteRepositoryFactory(module, contextProvider);
  }

  public static DevicesRemoteRepository provideDevicesRemoteRepository(SharedModule instance,
      Context context) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of injecting null.
    return Preconditions.checkNotNull(instance.provideDevicesRemoteRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
