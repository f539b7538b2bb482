/*
 * Screen contract for reporting SD card status and leaving video recording.
 */
package cc.evdedor.c1.deviceNew.main;

import cc.evdedor.c1.IView;

public interface IDeviceMainView extends IView{

    void sdcardStatusUi(String status);

    void exitRecordVideoUi(int viewPosition);
}
