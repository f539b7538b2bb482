/*
 * Declares an empty Dagger module that contributes no bindings or providers.
 */
package cc.evdedor.c1.ui

import dagger.Module

@Module
abstract class MainActivityModule
