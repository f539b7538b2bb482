/*
 * Makes DeviceAllAlbumActivity injectable through dagger-android. An activity-scoped
 * subcomponent's factory is stored in the class-keyed map, and since the subcomponent installs no
 * modules, the parent graph supplies every binding.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.album.DeviceAllAlbumActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_DeviceAllAlbumActivity$app_release.DeviceAllAlbumActivitySubcomponent.class)
public abstract class ActivityBindingModule_DeviceAllAlbumActivity$app_release {

  private ActivityBindingModule_DeviceAllAlbumActivity$app_release() {}

  /**
   * The map entry is keyed by DeviceAllAlbumActivity.class; one factory per activity class may be
   * bound.
   */
  @Binds
  @IntoMap
  @ClassKey(DeviceAllAlbumActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeviceAllAlbumActivitySubcomponent.Factory builder);

  @ActivityScoped
  @Subcomponent
  public interface DeviceAllAlbumActivitySubcomponent extends AndroidInjector<DeviceAllAlbumActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeviceAllAlbumActivity> {}
  }
}
