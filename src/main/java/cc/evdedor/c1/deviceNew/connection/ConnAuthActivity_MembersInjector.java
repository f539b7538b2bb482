/*
 * Sets the members of a ConnAuthActivity. create wraps a provider of the
 * DispatchingAndroidInjector. On each call, injectMembers takes a value from that provider and
 * passes it to the DeviceBaseActivity injection helper. Only the inherited base-activity field is
 * set, while view models and other fields of the screen are left as they are.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ConnAuthActivity_MembersInjector implements MembersInjector<ConnAuthActivity> {
  private final Provider<DispatchingAndroidInjector<Object>>
      dispatchingAndroidInjectorProvider;

  public ConnAuthActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<ConnAuthActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new ConnAuthActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(ConnAuthActivity instance) {
    DeviceBaseActivity_MembersInjector
        .injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }
}
