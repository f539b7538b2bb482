/*
 * Contract a presenter drives to update the main device screen. It covers device details, timeline
 * segments for video, ADAS and capture, date tabs and selection, the media date label, and device
 * status such as SD card, calibration, GPS and audio. It also covers the recording flow, including
 * SD-card-full prompts, continue-recording prompts and the recording timer, and switching between
 * playback and real-time modes. Several methods share names and parameters with
 * DeviceVideoPlayer2, such as showMediaDateTimeUi, setSelectedTimeUi, showPlaybackUi and
 * showRealTimeUi.
 */
package cc.evdedor.c1.deviceNew.main;

import android.view.View;

import cc.evdedor.c1.IView;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.DeviceVideoTimerView;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;

import java.util.List;

public interface INewDeviceMainView extends IView {

    void showDeviceInfoUi(DeviceEntity device);

    void setSegmentsUi(List<DeviceVideoTimerView.Segment> segments);

    void setAdasSegmentsUi(List<DeviceVideoTimerView.Segment> tagsResult);

    void setCaptureSegmentsUi(List<DeviceVideoTimerView.Segment> tagsResult);

    void setSelectedTab(int tabPosition);

    void fullScreenVideoPlayerUi();

    void showMediaDateTimeUi(long time, boolean isVideo, boolean isAdas, boolean isCapture);

    void setSelectedTimeUi(long timeInMillis);

    void autoCalibratingUi(boolean isAutoCalibrating);

    void deviceStatusUi(String sdcardStatus, String calibrationStatus, String gpsStatus, boolean isFront);

    void sdcardStatusUi(String status);

    void calibrationStatusUi(String status);

    void gpsStatusUi(String status);

    void recordAudioStatusUi(int status);

    void recordingVideoButSdcardFullUi();

    void showRecordingVideoTimerUi(String time);

    void showRealTimeUi();

    void setDateTabSelectedUi(List<View> mDateTabs, int position);

    void wsRecordVideoStatusUi(int status);

    void wsRecordingVideoUi();

    void showDownloadRecordVideoUi(AlbumMedia albumMedia);

    void showIsContinueRecordVideoUi();

    void startRecordVideoButSdcardFullUi();

    void showContinueRecordVideoAfterTwoMinuteUi();

    void dismissContinueRecordVideoAfterTwoMinuteUi();

    void unRecordVideoUi();

    void recordingVideoUi();

    void exitRecordVideoUi(int viewPosition);

    void showPlaybackUi();

    void setVideoDateInfoUi(List<VideoDateInfo> videoInfos);
}
