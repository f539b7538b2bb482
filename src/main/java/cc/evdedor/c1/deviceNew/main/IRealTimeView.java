/*
 * Screen contract for a live device view: SD card and audio status, recording state and timer,
 * fullscreen, and prompts about a full SD card or continuing to record. Every method has a
 * same-signature counterpart in INewDeviceMainView.
 */
package cc.evdedor.c1.deviceNew.main;

import cc.evdedor.c1.IView;

public interface IRealTimeView extends IView{


    void sdcardStatusUi(String status);

    void recordAudioStatusUi(int status);

    void recordingVideoButSdcardFullUi();

    void showRecordingVideoTimerUi(String time);

    void fullScreenVideoPlayerUi();

    void wsRecordVideoStatusUi(int status);

    void wsRecordingVideoUi();

    void showIsContinueRecordVideoUi();

    void startRecordVideoButSdcardFullUi();

    void showContinueRecordVideoAfterTwoMinuteUi();

    void dismissContinueRecordVideoAfterTwoMinuteUi();

    void unRecordVideoUi();

    void recordingVideoUi();
}
