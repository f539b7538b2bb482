/*
 * UI operations of the recording screen, implemented by RecordScreenActivity and driven by its
 * playback callbacks and clicks.
 */
package cc.evdedor.c1.deviceNew.main;

import cc.evdedor.c1.IView;

public interface RecordScreenView extends IView {

    void showCancelRecordPromptUi();

    void showRecordFinishUi();

    void showShareToWechatUi();

    void showRecordFinishEnableUi();

    void showRecordFinishUnableUi();

    void showProgressUi(int progressMs, int totalMs);
}
