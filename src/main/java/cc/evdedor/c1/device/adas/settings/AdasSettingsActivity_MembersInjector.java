/*
 * Fills the injectable fields of an AdasSettingsActivity from two Dagger providers saved by the
 * constructor. injectMembers asks each provider for a value every time it runs. It sets the
 * base-activity field via DeviceBaseActivity_MembersInjector first, then this activity's
 * viewModelFactory and androidInjector. Each static inject method does a single assignment, so it
 * can be called directly with an existing value.
 */
package cc.evdedor.c1.device.adas.settings;

import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AdasSettingsActivity_MembersInjector implements MembersInjector<AdasSettingsActivity> {
  /**
   * This provider is used for two fields, the base-class dispatching injector and this activity's
   * androidInjector, and is called once for each.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public AdasSettingsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorAndDispatchingAndroidInjectorProvider = androidInjectorAndDispatchingAndroidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AdasSettingsActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new AdasSettingsActivity_MembersInjector(androidInjectorAndDispatchingAndroidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AdasSettingsActivity instance) {
    // The base-class field is set before the subclass fields. Values from get() are assigned
    // without checks.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(AdasSettingsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(AdasSettingsActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
