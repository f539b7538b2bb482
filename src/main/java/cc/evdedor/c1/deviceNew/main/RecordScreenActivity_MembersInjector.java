/*
 * Dagger member injector for RecordScreenActivity: it holds a provider of the dispatching Android
 * injector and, in injectMembers, passes the provider's value to DeviceBaseActivity's injection
 * routine. The activity declares no injected fields of its own, so only the base class field is
 * filled.
 */
package cc.evdedor.c1.deviceNew.main;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class RecordScreenActivity_MembersInjector implements MembersInjector<RecordScreenActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public RecordScreenActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<RecordScreenActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new RecordScreenActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(RecordScreenActivity instance) {
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance,
        dispatchingAndroidInjectorProvider.get());
  }
}
