package cc.evdedor.c1.setting.ui;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for AppSettingsActivity; it fills only the androidInjector field.
 */
public final class AppSettingsActivity_MembersInjector implements MembersInjector<AppSettingsActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public AppSettingsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<AppSettingsActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new AppSettingsActivity_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(AppSettingsActivity instance) {
    // Asks the provider anew on each injection, so whether the same injector comes back depends on
    // the provider.
    injectAndroidInjector(instance, androidInjectorProvider.get());
  }

  /**
   * Assigns the field directly, so androidInjector must not be private in AppSettingsActivity.
   */
  public static void injectAndroidInjector(AppSettingsActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
