/*
 * View contract through which the SD card status text is shown.
 */
package cc.evdedor.c1.device.storage;

import cc.evdedor.c1.IView;

public interface IStoreManagementView extends IView {
    void sdcardStatusUi(String status);
}
