/*
 * Dagger members injector for DeviceAllAlbumActivity. It keeps a provider of
 * DispatchingAndroidInjector, and on each injectMembers call it takes that provider's value and
 * passes it to the DeviceBaseActivity injector method. That method sets the single field injected
 * here, the one the activity inherits from its base class.
 */
package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DeviceAllAlbumActivity_MembersInjector implements MembersInjector<DeviceAllAlbumActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public DeviceAllAlbumActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<DeviceAllAlbumActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new DeviceAllAlbumActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(DeviceAllAlbumActivity instance) {
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

}
