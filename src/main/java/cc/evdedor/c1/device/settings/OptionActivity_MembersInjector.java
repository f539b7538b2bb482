/*
 * Sets the single field Dagger injects into an OptionActivity: the dispatching injector declared
 * by DeviceBaseActivity. It sets no view-model factory or androidInjector, unlike the injectors of
 * the other settings activities.
 */
package cc.evdedor.c1.device.settings;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class OptionActivity_MembersInjector implements MembersInjector<OptionActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public OptionActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<OptionActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new OptionActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(OptionActivity instance) {
    // A value is taken from the provider on every call to injectMembers.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }
}
