package cc.evdedor.c1.deviceNew.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.main.PlaybackVideoPlayer;
import cc.evdedor.c1.device.settings.DeviceSettingsActivity;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.DeviceVideoTimerView;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.DeviceAllAlbumActivity;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;
import cc.evdedor.c1.deviceNew.photo.PhotoViewModel;
import cc.evdedor.c1.deviceNew.video.DeviceVideoHelper;
import cc.evdedor.c1.deviceNew.video.VideoViewModel;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The device main screen: live view with photo and recording, playback on the video timeline, the
 * device's status (SD card, calibration, GPS) and the way to settings, ADAS settings, the album and
 * screen recording. It is the last screen of the connection and setup chain.
 */
public class NewDeviceMainActivity extends DeviceBaseActivity implements INewDeviceMainView, IDeviceMainView,
        IRealTimeView, View.OnClickListener, DeviceVideoPlayer2.OnOperateControlClickListener {
    private static final String TAG = "NewDeviceMainActivity";

    /**
     * These values are also what exitRecordVideoUi passes on to setSelectedTab.
     */
    private static final int TAB_REAL_TIME = 0;
    private static final int TAB_PLAYBACK = 1;

    DeviceVideoPlayer2 videoPlayer;
    TextView tvDeviceName;
    TextView tvDeviceStatus;
    TextView tvRealTime;
    TextView tvPlayback;
    LinearLayout llDateTabs;
    View llSettings;
    View llAdas;
    View llAlbum;
    Dialog loadingDialog;

    private VideoViewModel videoViewModel;
    private PhotoViewModel photoViewModel;
    private DeviceRecordVideoViewModel recordVideoViewModel;

    /**
     * Decides whether onResume restarts the live stream.
     */
    private int selectedTab = TAB_REAL_TIME;
    /**
     * The filtered list from the last successful load; null until then. Playback by time and
     * screen recording both read it.
     */
    private List<AlbumMedia> playbackMedias;
    /**
     * The playback video shown now; screen recording starts from it.
     */
    private AlbumMedia currentMedia;
    /**
     * Same order as the children of llDateTabs; each tab's tag is its VideoDateInfo.
     */
    private final List<View> mDateTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device_main);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        videoPlayer = findViewById(R.id.videoPlayer);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceStatus = findViewById(R.id.tv_device_status);
        tvRealTime = findViewById(R.id.tv_real_time);
        tvPlayback = findViewById(R.id.tv_playback);
        llDateTabs = findViewById(R.id.ll_date_tabs);
        llSettings = findViewById(R.id.ll_device_settings);
        llAdas = findViewById(R.id.ll_adas_settings);
        llAlbum = findViewById(R.id.ll_device_album);

        tvRealTime.setOnClickListener(this);
        tvPlayback.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        llAdas.setOnClickListener(this);
        llAlbum.setOnClickListener(this);
        tvDeviceStatus.setOnClickListener(this);

        videoPlayer.setOnOperateControlClickListener(this);
        videoPlayer.setOnSelectedListener((value, selectedTime, isScrolling, selectTimeFromUser, hasAdasSegment, hasScreenShotSegment) -> {
            // Only a time the user let go of starts playback there.
            if (!isScrolling && selectTimeFromUser) {
                playbackAt(selectedTime);
            }
        });
        videoPlayer.getFullscreenButton().setOnClickListener(v -> fullScreenVideoPlayerUi());

        viewModelInit();
        // The first status comes from DeviceManager; the status events keep it current afterwards.
        showDeviceInfoUi(DeviceManager.getInstance().getCurrentDevice());
        DeviceManager dm = DeviceManager.getInstance();
        deviceStatusUi(dm.getSdcardStatus(), dm.getCalibrationStatus(), dm.getGpsStatus(), true);
        setSelectedTab(TAB_REAL_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause paused the player, so the live stream is started again. Playback is not resumed
        // here.
        if (selectedTab == TAB_REAL_TIME) {
            showRealTimeUi();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The record timer is stopped and all players are released with the screen.
        recordVideoViewModel.stopRecordVideoTimer();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first leaves full screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewModelInit() {
        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        photoViewModel = ViewModelProviders.of(this).get(PhotoViewModel.class);
        recordVideoViewModel = ViewModelProviders.of(this).get(DeviceRecordVideoViewModel.class);

        videoViewModel.getPlaybackMediaLiveData().observe(this, this::parsePlaybackMedias);
        videoViewModel.getAdasVideoLiveData().observe(this, result -> {
            // Only a successful load replaces the segments; a failed one leaves the old ones
            // shown.
            if (result != null && result.isLoadSuccess()) {
                setAdasSegmentsUi(DeviceVideoHelper.segmentVideos(result.getResult()));
            }
        });
        videoViewModel.getCaptureVideoLiveData().observe(this, result -> {
            if (result != null && result.isLoadSuccess()) {
                setCaptureSegmentsUi(DeviceVideoHelper.segmentVideos(result.getResult()));
            }
        });

        photoViewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        photoViewModel.getTakePhotoLiveData().observe(this, this::parseTakePhoto);
        photoViewModel.getDownloadPhotoLiveData().observe(this, result -> {
            if (result == null) return;
            // Only an explicit TRUE counts as saved; a null result is reported as a failure.
            if (result.isLoadSuccess() && Boolean.TRUE.equals(result.getResult())) {
                hintMessage(this, R.string.device_photo_saved);
            } else {
                hintMessage(this, R.string.device_photo_save_fail);
            }
        });

        recordVideoViewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        recordVideoViewModel.getStartRecordVideoLiveData().observe(this, this::parseStartRecordVideo);
        // Continuing and recording after deletion are answered like a start: success shows
        // recording and starts the timer.
        recordVideoViewModel.getContinueRecordVideoLiveData().observe(this, this::parseStartRecordVideo);
        recordVideoViewModel.getDeleteFileToRecordVideoLiveData().observe(this, this::parseStartRecordVideo);
        recordVideoViewModel.getStopRecordVideoLiveData().observe(this, this::parseStopRecordVideo);
        recordVideoViewModel.getRecordVideoTimerLiveData().observe(this, result -> {
            if (result != null && result.isLoadSuccess()) {
                // Seconds become mm:ss: 125 gives "02:05". %02d is only a minimum width, so 6000
                // gives "100:00".
                long s = result.getResult();
                showRecordingVideoTimerUi(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            }
        });
    }

    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == LoadDataStatus.loading) {
            // The photo and recording view models both drive this one dialog field.
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parsePlaybackMedias(LoadDataResult<List<AlbumMedia>> result) {
        if (result == null) return;
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        // Segments and date tabs come from the same filtered list that playbackAt searches.
        playbackMedias = DeviceVideoHelper.filterPlaybackMedias(result.getResult());
        setSegmentsUi(DeviceVideoHelper.segmentVideos(playbackMedias));
        setVideoDateInfoUi(videoDateInfos(playbackMedias));
    }

    private void parseTakePhoto(LoadDataResult<HttpResponse<TakePhotoResponse>> result) {
        if (result == null) return;
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        HttpResponse<TakePhotoResponse> response = result.getResult();
        // Only code 0 with a url counts as a taken photo.
        if (response == null || response.code != 0 || response.data == null || TextUtils.isEmpty(response.data.url)) {
            hintMessage(this, R.string.device_take_photo_fail);
            return;
        }
        // The photo is fetched from the device into the local album folder.
        photoViewModel.downloadPhoto(this, response.data.url);
    }

    private void parseStartRecordVideo(LoadDataResult<HttpResponse<RecordVideoResp>> result) {
        if (result == null) return;
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        HttpResponse<RecordVideoResp> response = result.getResult();
        if (response != null && response.code == 0) {
            recordingVideoUi();
        } else {
            // -1 stands in the message when there is no response at all.
            hintMessage(this, getString(R.string.device_record_video_fail, response == null ? -1 : response.code));
        }
    }

    private void parseStopRecordVideo(LoadDataResult<HttpResponse<RecordVideoResp>> result) {
        if (result == null) return;
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        HttpResponse<RecordVideoResp> response = result.getResult();
        if (response != null && response.code == 0) {
            unRecordVideoUi();
            // A successful stop may come without media; the recording UI ends either way.
            if (response.data != null && response.data.media != null) {
                showDownloadRecordVideoUi(response.data.media);
            }
        } else {
            hintMessage(this, getString(R.string.device_record_video_fail, response == null ? -1 : response.code));
        }
    }

    /**
     * One tab per day that has videos, newest last; a day's tab starts playback at its first video.
     */
    private List<VideoDateInfo> videoDateInfos(List<AlbumMedia> medias) {
        // Equal infos are dropped through contains, so VideoDateInfo's equals decides what makes
        // one tab; the first video of each keeps the tab.
        List<VideoDateInfo> infos = new ArrayList<>();
        if (ContainerUtil.isEmpty(medias)) return infos;
        Calendar today = Calendar.getInstance();
        for (AlbumMedia media : medias) {
            if (media.video == null) continue;
            Calendar day = Calendar.getInstance();
            // startTime is in seconds; the long factor keeps the millisecond product from
            // overflowing int.
            day.setTimeInMillis(media.video.startTime * 1000L);
            int res;
            if (sameDay(day, today)) {
                res = R.string.device_today;
            } else {
                // today is moved back one day to test for yesterday and then restored, so the next
                // video is still compared with today.
                today.add(Calendar.DAY_OF_YEAR, -1);
                boolean yesterday = sameDay(day, today);
                today.add(Calendar.DAY_OF_YEAR, 1);
                // 0 means no named day; the tab then shows the date as MM-dd.
                res = yesterday ? R.string.device_yesterday : 0;
            }
            VideoDateInfo info = new VideoDateInfo(media.video.startTime, res);
            if (!infos.contains(info)) {
                infos.add(info);
            }
        }
        return infos;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Both fields are compared because day of year alone would match the same date in another
        // year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The timeline holds the videos' times as the device gives them, in seconds.
     */
    private void playbackAt(long timeSeconds) {
        // Before the list has loaded, a selected time does nothing.
        if (ContainerUtil.isEmpty(playbackMedias)) return;
        for (AlbumMedia media : playbackMedias) {
            if (media.video == null) continue;
            long start = media.video.startTime;
            long end = media.video.endTime;
            // Both ends are inclusive; a time on a boundary shared by two videos plays the first
            // in list order.
            if (timeSeconds >= start && timeSeconds <= end) {
                currentMedia = media;
                videoPlayer.setUp(AlbumHelper.getVideoRtspUrl(media.video.videoURL), false, "");
                // The offset into the video in ms: time 1000 in a video starting at 940 seeks to
                // 60000.
                videoPlayer.setSeekOnStart((timeSeconds - start) * 1000L);
                videoPlayer.startPlayLogic();
                showMediaDateTimeUi(timeSeconds, true, false, false);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvRealTime) {
            setSelectedTab(TAB_REAL_TIME);
        } else if (v == tvPlayback) {
            setSelectedTab(TAB_PLAYBACK);
        } else if (v == llSettings) {
            startActivity(new Intent(this, DeviceSettingsActivity.class));
        } else if (v == llAdas) {
            startActivity(new Intent(this, AdasSettingsActivity.class));
        } else if (v == llAlbum) {
            startActivity(new Intent(this, DeviceAllAlbumActivity.class));
        } else if (v == tvDeviceStatus) {
            // A status that asks for calibration leads to the ADAS settings, where it is done.
            String calibration = DeviceManager.getInstance().getCalibrationStatus();
            if ("never".equals(calibration) || "necessary".equals(calibration)) {
                startActivity(new Intent(this, AdasSettingsActivity.class));
            }
        } else if (mDateTabs.contains(v)) {
            int position = mDateTabs.indexOf(v);
            setDateTabSelectedUi(mDateTabs, position);
            VideoDateInfo info = (VideoDateInfo) v.getTag();
            setSelectedTimeUi(info.startTime);
            playbackAt(info.startTime);
        }
    }

    /************************************ video controls ***************************************/

    @Override
    public void clickRecordVideo(DeviceVideoPlayer2 player) {
        // Status 1 stops the recording; any other status starts one.
        if (recordVideoViewModel.getRecordStatus() == 1) {
            recordVideoViewModel.stopRecordVideo(this);
        } else {
            recordVideoViewModel.startRecordVideo(this);
        }
    }

    @Override
    public void clickTakePhoto() {
        photoViewModel.takePhoto(this);
    }

    @Override
    public void clickScreenshot() {
        // The frame shown now is taken as a photo by the device.
        photoViewModel.takePhoto(this);
    }

    @Override
    public void clickScreenRecord() {
        // Recording starts at the shown position of the current video and may run into the next.
        if (currentMedia == null || ContainerUtil.isEmpty(playbackMedias)) return;
        ArrayList<PlaybackVideoPlayer.VideoInfo> videos = new ArrayList<>();
        videos.add(videoInfo(currentMedia));
        // If currentMedia is no longer in a reloaded list, indexOf gives -1, next is 0, and only
        // the current video is sent.
        int next = playbackMedias.indexOf(currentMedia) + 1;
        // The next video is sent only if it has video data, which videoInfo reads.
        if (next > 0 && next < playbackMedias.size() && playbackMedias.get(next).video != null) {
            videos.add(videoInfo(playbackMedias.get(next)));
        }
        // The start position is the player's position in ms.
        RecordScreenActivity.startRecordScreenActivity(this, videos, videoPlayer.getCurrentPositionWhenPlaying());
    }

    private static PlaybackVideoPlayer.VideoInfo videoInfo(AlbumMedia media) {
        return new PlaybackVideoPlayer.VideoInfo(AlbumHelper.getVideoRtspUrl(media.video.videoURL),
                AlbumHelper.getFileHttpUrl(media), AlbumHelper.getVideoDurationMs(media), media.albumName, media.createTime);
    }

    /************************************ device events ****************************************/

    @Override
    public void onSdcardStatusEvent(SdcardStatusEvent event) {
        super.onSdcardStatusEvent(event);
        sdcardStatusUi(event.sdcardStatus);
    }

    @Override
    public void onCalibrationStatusEvent(CalibrationStatusEvent event) {
        super.onCalibrationStatusEvent(event);
        calibrationStatusUi(event.calibrationStatus);
    }

    @Override
    public void onGpsStatusEvent(GpsStatusEvent event) {
        super.onGpsStatusEvent(event);
        gpsStatusUi(event.gpsStatus);
    }

    @Override
    public void onAutoCalibratingEvent(AutoCalibratingEvent event) {
        super.onAutoCalibratingEvent(event);
        autoCalibratingUi(event.autoCalibrating);
    }

    @Override
    public void onRecordAudioStatusEvent(RecordAudioStatusEvent event) {
        super.onRecordAudioStatusEvent(event);
        recordAudioStatusUi(event.recordAudioStatus);
    }

    @Override
    public void onRecordVideoStatusEvent(RecordVideoStatusEvent event) {
        super.onRecordVideoStatusEvent(event);
        wsRecordVideoStatusUi(event.recordVideoStatus);
    }

    /************************************ view contract ****************************************/

    @Override
    public void showDeviceInfoUi(DeviceEntity device) {
        if (device == null) return;
        // An empty ssid falls back to the device model.
        tvDeviceName.setText(TextUtils.isEmpty(device.ssid) ? device.deviceModel : device.ssid);
    }

    @Override
    public void setSegmentsUi(List<DeviceVideoTimerView.Segment> segments) {
        // The current time in seconds, the same unit as the segments' times.
        videoPlayer.setVideoSegment(segments, System.currentTimeMillis() / 1000);
    }

    @Override
    public void setAdasSegmentsUi(List<DeviceVideoTimerView.Segment> tagsResult) {
        videoPlayer.setAdasSegment(tagsResult);
    }

    @Override
    public void setCaptureSegmentsUi(List<DeviceVideoTimerView.Segment> tagsResult) {
        videoPlayer.setCaptureSegments(tagsResult);
    }

    @Override
    public void setSelectedTab(int tabPosition) {
        selectedTab = tabPosition;
        tvRealTime.setSelected(tabPosition == TAB_REAL_TIME);
        tvPlayback.setSelected(tabPosition == TAB_PLAYBACK);
        if (tabPosition == TAB_REAL_TIME) {
            showRealTimeUi();
        } else {
            showPlaybackUi();
        }
    }

    @Override
    public void fullScreenVideoPlayerUi() {
        videoPlayer.startWindowFullscreen(this, true, true);
    }

    @Override
    public void showMediaDateTimeUi(long time, boolean isVideo, boolean isAdas, boolean isCapture) {
        videoPlayer.showMediaDateTimeUi(time, isVideo, isAdas, isCapture);
    }

    @Override
    public void setSelectedTimeUi(long timeInMillis) {
        videoPlayer.setSelectedTimeUi(timeInMillis);
    }

    @Override
    public void autoCalibratingUi(boolean isAutoCalibrating) {
        DeviceManager dm = DeviceManager.getInstance();
        showStatusByPriority(dm.getSdcardStatus(), dm.getCalibrationStatus(), dm.getGpsStatus(), isAutoCalibrating);
    }

    @Override
    public void deviceStatusUi(String sdcardStatus, String calibrationStatus, String gpsStatus, boolean isFront) {
        // The auto-calibrating flag is read from DeviceManager here rather than passed in.
        showStatusByPriority(sdcardStatus, calibrationStatus, gpsStatus, DeviceManager.getInstance().getAutoCalibrating());
    }

    /**
     * Only the status of the highest priority is shown.
     */
    private void showStatusByPriority(String sdcardStatus, String calibrationStatus, String gpsStatus, boolean isAutoCalibrating) {
        // getHighestPriority takes GPS first, unlike this method's order.
        int priority = DeviceStatusPriorityHelper.getHighestPriority(gpsStatus, sdcardStatus, calibrationStatus, isAutoCalibrating);
        int text;
        switch (priority) {
            case DeviceStatusPriorityHelper.PRIORITY_GPS_NO_SIGNAL:
                text = R.string.device_status_gps_no_signal;
                break;
            case DeviceStatusPriorityHelper.PRIORITY_SDCARD:
                text = R.string.device_status_sdcard;
                break;
            case DeviceStatusPriorityHelper.PRIORITY_CALIBRATION_INACTIVE:
                text = R.string.device_status_calibration;
                break;
            case DeviceStatusPriorityHelper.PRIORITY_GPS_WEAK_SIGNAL:
                text = R.string.device_status_gps_weak_signal;
                break;
            case DeviceStatusPriorityHelper.PRIORITY_AUTO_CALIBRATING:
                text = R.string.device_status_auto_calibrating;
                break;
            default:
                // With nothing to report, the status line is hidden.
                tvDeviceStatus.setVisibility(View.GONE);
                return;
        }
        tvDeviceStatus.setText(text);
        tvDeviceStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void sdcardStatusUi(String status) {
        DeviceManager dm = DeviceManager.getInstance();
        // A single status change is shown together with the other two as DeviceManager holds them.
        deviceStatusUi(status, dm.getCalibrationStatus(), dm.getGpsStatus(), true);
    }

    @Override
    public void calibrationStatusUi(String status) {
        DeviceManager dm = DeviceManager.getInstance();
        deviceStatusUi(dm.getSdcardStatus(), status, dm.getGpsStatus(), true);
    }

    @Override
    public void gpsStatusUi(String status) {
        DeviceManager dm = DeviceManager.getInstance();
        deviceStatusUi(dm.getSdcardStatus(), dm.getCalibrationStatus(), status, true);
    }

    @Override
    public void recordAudioStatusUi(int status) {
        Logger.i(TAG, "recordAudioStatusUi : " + status);
    }

    @Override
    public void recordingVideoButSdcardFullUi() {
        hintMessage(this, R.string.device_sdcard_full);
    }

    @Override
    public void showRecordingVideoTimerUi(String time) {
        videoPlayer.showRecordVideoTime(time);
    }

    @Override
    public void showRealTimeUi() {
        llDateTabs.setVisibility(View.GONE);
        videoPlayer.showRealTimeUi();
        // The live stream is set up from the start on every call.
        videoPlayer.setUp(WebConstant.REAL_TIME_URL, false, "");
        videoPlayer.startPlayLogic();
    }

    @Override
    public void setDateTabSelectedUi(List<View> mDateTabs, int position) {
        for (int i = 0; i < mDateTabs.size(); i++) {
            mDateTabs.get(i).setSelected(i == position);
        }
    }

    @Override
    public void wsRecordVideoStatusUi(int status) {
        // The device reports 1 while it records a video.
        if (status == 1) {
            wsRecordingVideoUi();
        } else {
            unRecordVideoUi();
        }
    }

    @Override
    public void wsRecordingVideoUi() {
        videoPlayer.showWsRecordingVideoUi();
    }

    @Override
    public void showDownloadRecordVideoUi(AlbumMedia albumMedia) {
        hintMessage(this, R.string.device_record_video_saved);
    }

    @Override
    public void showIsContinueRecordVideoUi() {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
                .setMessage(R.string.device_continue_record_video)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                    // Declining to continue stops the recording.
                    recordVideoViewModel.stopRecordVideo(this);
                })
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    recordVideoViewModel.continueRecordVideo(this);
                })
                .show();
    }

    @Override
    public void startRecordVideoButSdcardFullUi() {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
                .setMessage(R.string.device_sdcard_full)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    // Confirming clears space on the device and records; the answer goes through
                    // parseStartRecordVideo.
                    recordVideoViewModel.deleteFileToRecordVideo(this);
                })
                .show();
    }

    @Override
    public void showContinueRecordVideoAfterTwoMinuteUi() {
        // The same dialog as a continue prompt.
        showIsContinueRecordVideoUi();
    }

    @Override
    public void dismissContinueRecordVideoAfterTwoMinuteUi() {
    }

    @Override
    public void unRecordVideoUi() {
        // The timer stops whenever the recording UI ends, whether by a stop response or by the
        // device reporting no recording.
        recordVideoViewModel.stopRecordVideoTimer();
        videoPlayer.showUnRecordVideoUi();
    }

    @Override
    public void recordingVideoUi() {
        videoPlayer.showUserRecordingVideoUi();
        recordVideoViewModel.startRecordVideoTimer(this);
    }

    @Override
    public void exitRecordVideoUi(int viewPosition) {
        // A running recording is stopped before the tab changes.
        if (recordVideoViewModel.getRecordStatus() == 1) {
            recordVideoViewModel.stopRecordVideo(this);
        }
        setSelectedTab(viewPosition);
    }

    @Override
    public void showPlaybackUi() {
        // The live stream is released before the playback lists load; their results arrive through
        // the observers set in viewModelInit.
        GSYVideoManager.releaseAllVideos();
        llDateTabs.setVisibility(View.VISIBLE);
        videoPlayer.showPlaybackUi();
        videoViewModel.getPlaybackMedias(this);
        videoViewModel.getAdasVideos(this);
        videoViewModel.getCaptureVideos(this);
    }

    @Override
    public void setVideoDateInfoUi(List<VideoDateInfo> videoInfos) {
        // The tabs are rebuilt from scratch on every load.
        llDateTabs.removeAllViews();
        mDateTabs.clear();
        for (VideoDateInfo info : videoInfos) {
            TextView tab = new TextView(this);
            tab.setTag(info);
            if (info.dateStampStringRes != 0) {
                tab.setText(info.dateStampStringRes);
            } else {
                // startTime is in seconds, so it is turned into ms for the MM-dd format.
                tab.setText(android.text.format.DateFormat.format("MM-dd", info.startTime * 1000L));
            }
            // 8dp in pixels: at density 3 that is 24.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(this);
            llDateTabs.addView(tab);
            mDateTabs.add(tab);
        }
        if (!mDateTabs.isEmpty()) {
            // The newest day, last in the row, is marked selected; this does not start playback.
            setDateTabSelectedUi(mDateTabs, mDateTabs.size() - 1);
        }
    }
}
