/*
 * Fills the injected fields of a ResolutionsActivity from two Dagger providers. injectMembers sets
 * fields in a fixed order: the dispatching injector declared by DeviceBaseActivity, then the
 * view-model factory, then the activity's own androidInjector. Each step calls get() separately,
 * so the shared injector provider is queried twice per injection. The static inject methods each
 * write a single field and can also be used on their own.
 */
package cc.evdedor.c1.device.settings;

import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ResolutionsActivity_MembersInjector implements MembersInjector<ResolutionsActivity> {
  /**
   * Feeds both the base-class dispatching injector and this activity's androidInjector field.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ResolutionsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorAndDispatchingAndroidInjectorProvider = androidInjectorAndDispatchingAndroidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ResolutionsActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ResolutionsActivity_MembersInjector(androidInjectorAndDispatchingAndroidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ResolutionsActivity instance) {
    // Base-class fields are set before the ones this activity declares, using the base class
    // injector's static helper.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(ResolutionsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(ResolutionsActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
