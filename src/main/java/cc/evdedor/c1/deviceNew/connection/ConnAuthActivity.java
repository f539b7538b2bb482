/*
 * Runs the authorization handshake with a device while a looping guide video plays, then acts on
 * the device data according to why the screen was started. onCreate reads the start reason, starts
 * the video, subscribes to two view models and requests authorization. A successful reply opens
 * the device WebSocket; the connected event then fetches the device. parseGetDevice decides what
 * comes next: a firmware upload or SD card handling, a plain finish, a result for the caller, or
 * the chain of setup screens. Each failed branch of the authorization reply shows a tip and closes
 * the screen.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.DeviceHelper;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.device.adas.settings.AdjustActivity;
import cc.evdedor.c1.device.authorization.InitConnectUiManager;
import cc.evdedor.c1.device.data.AuthorizationResponse;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.ErrorCodeHelper;
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity;
import cc.evdedor.c1.deviceNew.storage.StorageViewModel;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * 初次连接设备认证
 */
public class ConnAuthActivity extends DeviceBaseActivity implements ConnParams, IConnAuthView,
        IWebSocketEventListener{
    private static final String TAG = "ConnAuthActivity";

    /**
     * Supplies the authorization, device and audio album results; it is created in viewModelInit,
     * which runs before requestAuth.
     */
    DeviceConnViewModel viewModel;
    /**
     * Used for SD card formatting, which is offered when a firmware upload finds the card
     * unusable.
     */
    StorageViewModel storageViewModel;

    private String connectDeviceId;

    /**
     * Set, together with devicePkgUrl, only when the start reason is REASON_UPLOAD_DEVICE_PKG;
     * both stay null otherwise.
     */
    private String newVersion;
    private String devicePkgUrl;
    private String audioAlbumFilepath;

    private int startReason;

    /**
     * Holds the last dialog returned by showLoadingDialog; a later loading status from either view
     * model replaces it.
     */
    Dialog loadingDialog;

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conn_auth);

        Toolbar mToolbar = (Toolbar) findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        parseIntent(getIntent());

        videoView = (VideoView) findViewById(R.id.videoView);
        // Starting playback in the prepared callback, with looping on, makes the guide video
        // repeat for as long as the screen waits.
        videoView.setOnPreparedListener(mp -> {
            mp.start();
            mp.setLooping(true);
            mp.setOnInfoListener((mp1, what, extra) -> {
                // The background stays opaque until the first frame is drawn, which covers the
                // blank surface while the video prepares; onResume and onPause set it back to
                // white.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        // setAudioFocusRequest exists only from API 26; AUDIOFOCUS_NONE lets the video play
        // without requesting audio focus, so other apps' audio is not interrupted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        //获取视频路径
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.conn_authorization;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.start();

        // The observers are attached before requestAuth so that its results reach the parse
        // methods.
        viewModelInit();

        requestAuth();
    }

    @Override
    protected void onResume() {
        super.onResume();

        videoView.setBackgroundColor(Color.WHITE);
        // stopPlayback in onPause releases the player, so the URI must be set again before start;
        // on first launch this repeats the start already done in onCreate.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.conn_authorization));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        videoView.setBackgroundColor(Color.WHITE);
        // The white background set just above hides the last frame until playback resumes.
        videoView.stopPlayback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(DeviceConnViewModel.class);

        viewModel.getLoadDataStatusLiveData().observe(this,
                this::parseLoadDataStatus);

        viewModel.getRequestAuthLiveData().observe(this,
                this::parseRequestAuth);

        viewModel.getDeviceLiveData().observe(this,
                this::parseGetDevice);

        viewModel.getUploadAudioAlbumLiveData().observe(this,
                this::parseGetUploadAudioAlbum);

        storageViewModel = ViewModelProviders.of(this).get(StorageViewModel.class);

        storageViewModel.getLoadDataStatusLiveData().observe(this,
                this::parseLoadDataStatus);

        storageViewModel.getFormatSdcardLiveData().observe(this,
                this::parseFormatSdcard);
    }


    /**
     * A reason outside the three handled here reads no extras, and parseGetDevice then takes the
     * add-device path.
     */
    private void parseIntent(Intent intent) {
        startReason = intent.getIntExtra(START_REASON, 0);
        if (startReason == REASON_UPLOAD_DEVICE_PKG) {
            connectDeviceId = intent.getStringExtra(CONNECT_DEVICE_ID);
            newVersion = intent.getStringExtra(NEW_VERSION);
            devicePkgUrl = intent.getStringExtra(DEVICE_PKG_URL);
            Logger.i(TAG, "connectDeviceId:" + connectDeviceId + ",newVersion:" + newVersion + ",devicePkgUrl:" + devicePkgUrl);
        } else if (startReason == REASON_RECONNECT_DEVICE) {
            connectDeviceId = intent.getStringExtra(CONNECT_DEVICE_ID);
        } else if (startReason == REASON_UPLOAD_AUDIO_ALBUM) {
            audioAlbumFilepath = intent.getStringExtra(AUDIO_ALBUM_FILEPATH);
        }
    }

    private void requestAuth() {
        viewModel.requestAuth(this);
    }

    /**
     * Reached only when authorization succeeds; the screen learns that the socket is open through
     * onWsConnectedEvent, which then asks for the device.
     */
    private void connectWebSocket() {
        DeviceWebSocketManager.getInstance(this).connect();
    }

    private void getDevice() {
        viewModel.getDevice(this);
    }

    /**
     * The upload event is handed to DeviceVersionManager right after the format request is sent,
     * without waiting for parseFormatSdcard.
     */
    private void formatSdcard() {
        storageViewModel.formatSdcard(this);

        sendUploadDevicePkgAfterSdcardOkEvent();
    }

    // 等sdcard就绪后再上传设备固件
    private void sendUploadDevicePkgAfterSdcardOkEvent() {
        UploadDevicePkgAfterSdcardOkEvent event = new UploadDevicePkgAfterSdcardOkEvent(connectDeviceId, devicePkgUrl, newVersion);
        DeviceVersionManager.getInstance(this).notifyUploadDevicePkgAfterSdcardOkEvent(event);
    }

    /**
     * Both view models report here; any value other than loading or unloading changes nothing.
     */
    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case loading:
                loadingDialog = showLoadingDialog(this);
                break;
            case unloading:
                dismissDialog(loadingDialog);
                break;
        }
    }

    /**
     * Checks in order: failed load, missing body, nonzero code, then data.success. For example,
     * code 0 with success true opens the WebSocket, while code 0 with success false shows the
     * generic failure text and finishes.
     */
    private void parseRequestAuth(LoadDataResult<HttpResponse<AuthorizationResponse>> result) {
        if (result == null) {
            return;
        }
        if (!result.isLoadSuccess()) {
            // A delay of 0 still posts finish to the message queue, so the tip is shown before the
            // screen closes.
            tipMessageAndFinishAfterDelay(result.getThrowable().toString(), 0);
        } else {
            HttpResponse<AuthorizationResponse> http = result.getResult();
            String failText = getString(R.string.auth_failed_retry);
            if (http == null) {
                tipMessageAndFinishAfterDelay(getString(R.string.null_data_retry), 0);
            } else if (http.code != 0) {
                // The device error code and failText are passed to ErrorCodeHelper to build the
                // tip text.
                tipMessageAndFinishAfterDelay(ErrorCodeHelper.Companion.tipOfC1ErrorCode(this, http.code, failText), 0);
            } else {
                AuthorizationResponse response = http.data;
                if (response.success) {
                    connectWebSocket();
                } else {
                    tipMessageAndFinishAfterDelay(failText, 0);
                }
            }
        }
    }

    /**
     * A null text skips the tip but still finishes; postDelayed on the video view runs finish on
     * the main thread after delayMillis.
     */
    void tipMessageAndFinishAfterDelay(String text, int delayMillis) {
        if (text != null) {
            hintMessageLongTime(this, text);
        }
        videoView.postDelayed(this::finish, delayMillis);
    }

    /**
     * Called when a device fetch completes, which the WebSocket connected event starts; the start
     * reason picks the branch, and a failed load shows the throwable and leaves the screen open.
     */
    private void parseGetDevice(LoadDataResult<DeviceEntity> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            DeviceEntity device = result.getResult();

            if (startReason == REASON_UPLOAD_DEVICE_PKG) {
                if (device != null) {
                    // A result below zero means the device runs an older version than newVersion;
                    // zero or above skips the upload and goes to the setup chain.
                    int compareResult = DeviceVersionHelper.compareVersion(device.version, newVersion);
                    if (compareResult < 0) {// 当前不是最新版本，需要先判断sdcard状态
                        String sdcardStatus = DeviceManager.getInstance().getSdcardStatus();
                        // The card state decides the step. ok or format_ok uploads at once. error,
                        // format_fail or unformatted offers formatting. absent or formating defers
                        // the upload through the event. Any other value does nothing.
                        if ("ok".equals(sdcardStatus) || "format_ok".equals(sdcardStatus)) {
                            viewModel.uploadDevicePkg(this, connectDeviceId, newVersion, devicePkgUrl);
                            // Finishes right after starting the upload, so its outcome is not
                            // observed on this screen.
                            finish();
                        } else if ("error".equals(sdcardStatus) || "format_fail".equals(sdcardStatus)) {
                            showSdcardNeedFormatUi(getString(R.string.sdcard_error));
                        } else if ("absent".equals(sdcardStatus)) {
                            hintMessage(this, R.string.without_sdcard);
                            sendUploadDevicePkgAfterSdcardOkEvent();
                        } else if ("formating".equals(sdcardStatus)) {
                            hintMessage(this, R.string.sdcard_formatting);
                            sendUploadDevicePkgAfterSdcardOkEvent();
                        } else if ("unformatted".equals(sdcardStatus)) {
                            showSdcardNeedFormatUi(getString(R.string.please_format_sdcard));
                        }
                    } else {// 当前就是最新版本了
                        hintMessage(this, R.string.current_is_latest_version);
                        // 连接上设备后，更新本地设备的真实ssid
                        String deviceSsid = DeviceHelper.getDeviceSsid(device.deviceID);
                        // Replaces the ssid with the one DeviceHelper derives from the device ID
                        // before the device is passed to startInitConnectActivities.
                        device.ssid = deviceSsid;
                        startInitConnectActivities(device);
                    }
                }
            } else if (startReason == REASON_RECONNECT_DEVICE) {
                if (device != null) {
                    // A reconnect needs only a successful fetch; closing the screen returns the
                    // user to the caller.
                    finish();
                } else {
                    // 连接上设备，但是返回的状态不对
                    hintMessage(this, R.string.get_data_fail);
                }
            } else if (startReason == REASON_UPLOAD_AUDIO_ALBUM) {
                if (device != null) {
                    // RESULT_OK tells the launching screen that the device answered.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    hintMessage(this, R.string.null_data_retry);
                }
            } else {// 其他情况操作，例如刚开始添加设备
                if (device != null) {
                    String deviceSsid = DeviceHelper.getDeviceSsid(device.deviceID);
                    device.ssid = deviceSsid;
                    startInitConnectActivities(device);
                } else {
                    hintMessage(this, R.string.get_data_fail);
                }
            }
        } else {
            hintThrowable(this, result.getThrowable());
        }
    }

    /**
     * Always returns RESULT_OK; the "code" extra carries the outcome, and -1 with the throwable's
     * message marks a failed load.
     */
    private void parseGetUploadAudioAlbum(LoadDataResult<HttpResponse> result) {
        if (result == null) {
            return;
        }

        Intent intent = new Intent();
        if (result.isLoadSuccess()) {
            HttpResponse response = result.getResult();
            intent.putExtra("code", response.code);
            intent.putExtra("error", response.error);
        } else {
            intent.putExtra("code", -1);
            intent.putExtra("error", result.getThrowable().getMessage());
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only reports how formatting went; the pending upload was already handed off in formatSdcard.
     */
    private void parseFormatSdcard(LoadDataResult<HttpResponse> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            HttpResponse resp = result.getResult();
            if (resp != null) {
                if (resp.code == 0) {
                    hintMessage(this, R.string.sdcard_formatting);
                } else {
                    hintMessageLongTime(this, getString(R.string.format_sdcard_fail, "code = " + resp.code));
                }
            } else {
                hintMessageLongTime(this, getString(R.string.format_sdcard_fail, ",response = null."));
            }
        } else {
            hintMessageLongTime(this, getString(R.string.format_sdcard_fail, result.getThrowable()));
        }
    }

    /**
     * Resets InitConnectUiManager, queues a screen for each setting the device lacks, then calls
     * startNextStepActivity with NewDeviceMainActivity and closes this screen.
     */
    private void startInitConnectActivities(DeviceEntity device) {
        InitConnectUiManager.getInstance().init();

        if (TextUtils.isEmpty(device.carType)) {
            InitConnectUiManager.getInstance().addNeedStartActivity(AdasCarTypeActivity.class);
        }

        // A position of 500 or more in either direction counts as unadjusted: -500 or 500 queues
        // AdjustActivity, while anything from -499 to 499 does not.
        if (device.devicePosition <= -500 || device.devicePosition >= 500) {
            InitConnectUiManager.getInstance().addNeedStartActivity(AdjustActivity.class);
        }

        // Queued only for the exact string never; null or any other value skips the calibration
        // screen.
        if ("never".equals(device.adjust)) {
            InitConnectUiManager.getInstance().addNeedStartActivity(ImuCalibrationActivity.class);
        }

        InitConnectUiManager.getInstance().startNextStepActivity(this, null, NewDeviceMainActivity.class);

        finish();
    }

    /**
     * The device fetch waits until the socket reports it is connected, which follows a successful
     * authorization.
     */
    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
        super.onWsConnectedEvent(event);
        Logger.i(TAG, "onWsConnectedEvent");
        getDevice();
    }

    /**
     * The closed, failed and message events only pass through to the base class; nothing here is
     * specific to this screen.
     */
    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
        super.onWsClosedEvent(event);
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent event) {
        super.onWsFailedEvent(event);
    }

    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
        super.onWsReceivedMessageEvent(event);
    }
    /**
     * The back key closes the dialog but a touch outside does not. Cancel only dismisses it,
     * leaving no upload queued; the format action formats the card and queues the upload.
     */
    @Override
    public void showSdcardNeedFormatUi(String tip) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(tip)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.init_sdcard, (dialog, index) -> {
                    dialog.dismiss();

                    formatSdcard();
                })
                .show();
    }
}
