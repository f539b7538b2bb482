/*
 * Injects AudioAuthActivity for Dagger. It keeps a Provider, and each injectMembers call fetches a
 * DispatchingAndroidInjector from it and passes that to DeviceBaseActivity's injector. The base
 * activity's injector field is therefore the only member set.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AudioAuthActivity_MembersInjector implements MembersInjector<AudioAuthActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public AudioAuthActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<AudioAuthActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new AudioAuthActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(AudioAuthActivity instance) {
    // The provider is queried on every injection, not once when this object is built.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }
}
