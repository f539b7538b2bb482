/*
 * Dagger MembersInjector for NewDeviceMainActivity. It holds a provider of the dispatching Android
 * injector, and each injectMembers call fetches a value from that provider and passes it to the
 * base activity's injector, which sets the field. Only that one dependency is injected here, and
 * create is a static factory equal to calling the constructor.
 */
package cc.evdedor.c1.deviceNew.main;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class NewDeviceMainActivity_MembersInjector implements MembersInjector<NewDeviceMainActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public NewDeviceMainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<NewDeviceMainActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new NewDeviceMainActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(NewDeviceMainActivity instance) {
    // get() runs on every injection, so whether instances are shared across activities depends on
    // how the provider is scoped.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }
}
