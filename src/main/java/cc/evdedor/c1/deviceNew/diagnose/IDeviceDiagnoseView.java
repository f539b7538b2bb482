/*
 * Screen states a device diagnose view must be able to show, from no device connected through
 * diagnosing, finished and upload failure.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import cc.evdedor.c1.IView;

public interface IDeviceDiagnoseView extends IView {
    void showNotConnectDeviceUi();

    void showConnectedDeviceNotCheckDeviceWifiUi();

    void showStartDiagnoseUi();

    void showDiagnosingUi();

    void showDiagnoseErrorUi();

    void showDiagnoseFinishUi();

    void showHintUserUploadFailureUi();
}
