/*
 * Supplies ImuCalibrationActivity's injected members through Dagger's MembersInjector contract. It
 * keeps a provider for the DispatchingAndroidInjector, asks it for a value on each injectMembers
 * call, and delegates the assignment to the base activity's injector.
 */
package cc.evdedor.c1.deviceNew.adas.calibration;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ImuCalibrationActivity_MembersInjector
    implements MembersInjector<ImuCalibrationActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public ImuCalibrationActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<ImuCalibrationActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new ImuCalibrationActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(ImuCalibrationActivity instance) {
    // The injected field belongs to DeviceBaseActivity, so its injector performs the assignment on
    // this instance.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(
        instance, dispatchingAndroidInjectorProvider.get());
  }
}
