package cc.evdedor.c1

import android.content.Context

import cc.evdedor.c1.data.AppDatabase

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * App-wide bindings: the application as Context, and the one Room database built on it.
 */
@Module
class AppModule {
    /**
     * The result is always the App itself, so an injected Context is never an Activity.
     */
    @Provides
    fun provideContext(application: App): Context = application

    @Provides
    @Singleton
    fun providesAppDatabase(context: Context): AppDatabase = AppDatabase.buildDatabase(context)
}
