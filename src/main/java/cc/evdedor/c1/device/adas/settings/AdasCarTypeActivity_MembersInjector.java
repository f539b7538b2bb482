/*
 * Fills the injectable fields of an AdasCarTypeActivity from two Dagger providers stored at
 * construction. Each injectMembers call pulls a value from each provider. It writes the
 * base-activity field through DeviceBaseActivity_MembersInjector before the activity's own
 * viewModelFactory and androidInjector. Every static inject method is one field write and can be
 * called directly when a value is already at hand.
 */
package cc.evdedor.c1.device.adas.settings;

import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AdasCarTypeActivity_MembersInjector implements MembersInjector<AdasCarTypeActivity> {
  /**
   * This single provider supplies both the base-class dispatching injector and the subclass
   * androidInjector, with a separate get() for each field.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public AdasCarTypeActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorAndDispatchingAndroidInjectorProvider = androidInjectorAndDispatchingAndroidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AdasCarTypeActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new AdasCarTypeActivity_MembersInjector(androidInjectorAndDispatchingAndroidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AdasCarTypeActivity instance) {
    // The base-class injection runs before the subclass fields are set. Provider values are
    // written as returned.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(AdasCarTypeActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(AdasCarTypeActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
