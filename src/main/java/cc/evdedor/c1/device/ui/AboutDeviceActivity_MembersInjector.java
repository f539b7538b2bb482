/*
 * Injects the Android injector into AboutDeviceActivity by passing the provider's value to the
 * static setter of DeviceBaseActivity_MembersInjector, because the inherited field is the
 * activity's only injected member.
 */
package cc.evdedor.c1.device.ui;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AboutDeviceActivity_MembersInjector
    implements MembersInjector<AboutDeviceActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public AboutDeviceActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<AboutDeviceActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new AboutDeviceActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(AboutDeviceActivity instance) {
    // Calls get() on the provider on each injection, so each instance receives whatever the
    // provider supplies at that moment.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(
        instance, dispatchingAndroidInjectorProvider.get());
  }
}
