/*
 * Sets DeviceBaseActivity's injected dispatchingAndroidInjector field. injectMembers takes the
 * value from the stored provider, and the static injectDispatchingAndroidInjector lets subclass
 * injectors such as AboutDeviceActivity_MembersInjector set the same field directly.
 */
package cc.evdedor.c1.device.ui;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DeviceBaseActivity_MembersInjector
    implements MembersInjector<DeviceBaseActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public DeviceBaseActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<DeviceBaseActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new DeviceBaseActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(DeviceBaseActivity instance) {
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(
      DeviceBaseActivity instance, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    // Writes the field directly, which works because the field is package-private and this class
    // shares its package.
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
