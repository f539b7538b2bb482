package cc.evdedor.c1.deviceNew.adas.calibration;

import cc.evdedor.c1.IView;

/**
 * A view that reacts to IMU angle updates pushed by the device.
 */
public interface IImuCalibrationView extends IView {
    /**
     * 显示 IMU 角度值，并根据 pitch 角的值选择是否允许进入下一步
     */
    void showImuValueUi();
}
