/*
 * Wi-Fi guide view callback for a device whose SD card needs formatting.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.IView;

public interface IWifiConnGuideView extends IView {
    void showSdcardNeedFormatUi(String deviceId);
}
