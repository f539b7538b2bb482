/*
 * Contributes AlbumViewerActivity's injector factory to the class-keyed map used by
 * dagger-android. Its activity-scoped subcomponent has no modules, so it injects only what the
 * parent component already provides.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AlbumViewerActivity$app_release.AlbumViewerActivitySubcomponent.class)
public abstract class ActivityBindingModule_AlbumViewerActivity$app_release {

  private ActivityBindingModule_AlbumViewerActivity$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(AlbumViewerActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AlbumViewerActivitySubcomponent.Factory builder);

  @ActivityScoped
  @Subcomponent
  public interface AlbumViewerActivitySubcomponent extends AndroidInjector<AlbumViewerActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AlbumViewerActivity> {}
  }
}
