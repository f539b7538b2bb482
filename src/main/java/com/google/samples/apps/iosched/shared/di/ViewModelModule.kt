/*
 * Dagger module that makes ViewModelFactory the object injected wherever a
 * ViewModelProvider.Factory is requested.
 */
package com.google.samples.apps.iosched.shared.di

import androidx.lifecycle.ViewModelProvider

import cc.evdedor.c1.di.ViewModelFactory

import dagger.Binds
import dagger.Module

/**
 * Binds the ViewModel factory.
 */
@Module
internal abstract class ViewModelModule {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
