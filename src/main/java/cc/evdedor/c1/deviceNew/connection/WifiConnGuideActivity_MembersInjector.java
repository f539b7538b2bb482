/*
 * Dagger members injector for the guide activity. It keeps a provider of
 * DispatchingAndroidInjector, and injectMembers fetches one instance and passes it to the base
 * activity's injector, which sets the single injected member.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class WifiConnGuideActivity_MembersInjector implements MembersInjector<WifiConnGuideActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public WifiConnGuideActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<WifiConnGuideActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new WifiConnGuideActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(WifiConnGuideActivity instance) {
    // get() is called again on every injection, so each instance receives whatever the provider
    // returns at that moment.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance,
        dispatchingAndroidInjectorProvider.get());
  }
}
