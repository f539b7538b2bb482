/*
 * Registers an activity-scoped subcomponent factory for AlbumFileDownloadActivity in the
 * class-keyed injector map. The subcomponent installs no modules of its own, so every dependency
 * comes from the parent graph.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AlbumFileDownloadActivity$app_release.AlbumFileDownloadActivitySubcomponent.class)
public abstract class ActivityBindingModule_AlbumFileDownloadActivity$app_release {

  private ActivityBindingModule_AlbumFileDownloadActivity$app_release() {}

  /**
   * The entry's key is AlbumFileDownloadActivity.class, so the factory is found from the
   * activity's runtime class.
   */
  @Binds
  @IntoMap
  @ClassKey(AlbumFileDownloadActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AlbumFileDownloadActivitySubcomponent.Factory builder);

  /**
   * ActivityScoped objects live once per subcomponent, which is built anew for each injected
   * activity.
   */
  @ActivityScoped
  @Subcomponent
  public interface AlbumFileDownloadActivitySubcomponent extends AndroidInjector<AlbumFileDownloadActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AlbumFileDownloadActivity> {}
  }
}
