/*
 * Sets the members of an AuthModeActivity. create wraps a provider of the
 * DispatchingAndroidInjector. On each call, injectMembers takes a value from that provider and
 * hands it to the DeviceBaseActivity injection helper. Only the field inherited from the base
 * activity is set; AuthModeActivity's own fields are left untouched.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AuthModeActivity_MembersInjector implements MembersInjector<AuthModeActivity> {
  private final Provider<DispatchingAndroidInjector<Object>>
      dispatchingAndroidInjectorProvider;

  public AuthModeActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<AuthModeActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new AuthModeActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(AuthModeActivity instance) {
    DeviceBaseActivity_MembersInjector
        .injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }
}
