/*
 * Dagger members injector for AlbumViewerActivity. It keeps a provider of
 * DispatchingAndroidInjector, and on each injectMembers call it takes a value from that provider
 * and passes it to the DeviceBaseActivity injector method. That method sets the only field
 * injected here, the one inherited from the base activity.
 */
package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AlbumViewerActivity_MembersInjector implements MembersInjector<AlbumViewerActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public AlbumViewerActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<AlbumViewerActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new AlbumViewerActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(AlbumViewerActivity instance) {
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

}
