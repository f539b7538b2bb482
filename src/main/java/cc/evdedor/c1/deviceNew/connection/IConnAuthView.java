/*
 * View callback for showing that a device's SD card needs formatting.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.IView;

public interface IConnAuthView extends IView {

    void showSdcardNeedFormatUi(String deviceId);

}
