/*
 * Fills the injectable fields of an AdasCarBrandActivity from two Dagger providers held since
 * construction. On each call, injectMembers takes a fresh value from each provider and writes it
 * into the activity. It sets the base-activity field through DeviceBaseActivity_MembersInjector
 * first, then the activity's own viewModelFactory and androidInjector. Each static inject method
 * is a single field assignment, so it can also be called directly with a ready value.
 */
package cc.evdedor.c1.device.adas.settings;

import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AdasCarBrandActivity_MembersInjector implements MembersInjector<AdasCarBrandActivity> {
  /**
   * One provider feeds two fields: the base-class dispatching injector and this activity's
   * androidInjector. get() is called separately for each of them.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public AdasCarBrandActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorAndDispatchingAndroidInjectorProvider = androidInjectorAndDispatchingAndroidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AdasCarBrandActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new AdasCarBrandActivity_MembersInjector(androidInjectorAndDispatchingAndroidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AdasCarBrandActivity instance) {
    // The base-class field is written before the subclass fields. Whatever get() returns is
    // assigned without any check.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(AdasCarBrandActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(AdasCarBrandActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
