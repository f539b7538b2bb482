/*
 * Declares a Dagger module with no members, so it contributes no bindings.
 */
package cc.evdedor.c1.device.ui

import dagger.Module

@Module
abstract class AboutDeviceActivityModule {

}
