/*
 * Pairs the phone with a device through a code that the device plays as audio. On create it reads
 * a start reason from the intent, loops an instruction video and asks the view model for a new
 * code, with the resend button locked for a 15-second countdown. When every cell of the code view
 * is filled, the code goes to a connect check. A positive check opens the device WebSocket, and
 * the base class's connected callback then fetches the device. The start reason decides how that
 * device result ends the screen: firmware upload with SD card checks, a plain finish, RESULT_OK,
 * or the setup activity chain.
 */
package cc.evdedor.c1.deviceNew.connection;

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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity;
import cc.evdedor.c1.deviceNew.storage.StorageViewModel;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c1.widget.VerifyCodeView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class AudioAuthActivity extends DeviceBaseActivity implements ConnParams, IAudioAuthView, View.OnClickListener {
    private static final String TAG = "AudioAuthActivity";

    private VideoView videoView;
    private Button btnAuth;
    private VerifyCodeView verifyCodeView;
    private TextView tvHint;

    /**
     * Both view models' loading-status observers write to this field, so it holds the most
     * recently shown loading dialog.
     */
    Dialog loadingDialog;

    DeviceConnViewModel viewModel;
    StorageViewModel storageViewModel;

    /**
     * 启动原因
     */
    private int startReason;
    /**
     * These are filled from the intent only for the matching start reason: 3 sets the device id,
     * version and package URL, 4 sets only the device id, and 5 sets only the audio path. The rest
     * stay null.
     */
    private String audioAlbumFilepath;
    private String connectDeviceId;
    private String newVersion;
    private String devicePkgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_auth);

        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling home-as-up is what makes onOptionsItemSelected receive android.R.id.home, which
        // it maps to a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Runs before the observers and the first request, so startReason and the ids are already
        // set when a device result reaches parseGetDevice.
        parseIntent(getIntent());

        videoView = findViewById(R.id.videoView);
        btnAuth = findViewById(R.id.btnAuth);
        verifyCodeView = findViewById(R.id.verifyCodeView);
        tvHint = findViewById(R.id.tvHint);

        videoView = findViewById(R.id.videoView);
        // Playback starts and loops once the video is prepared. The info listener clears the
        // background only when the first frame renders, so the white background set in onResume
        // covers the view until the video is actually visible.
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        // From API 26, AUDIOFOCUS_NONE lets the silent instruction video play without requesting
        // audio focus, so other audio on the phone is not interrupted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audio_auth));
        videoView.start();

        // Submits automatically only when the text length equals the view's cell count. With a
        // count of 4, for example, the fourth character triggers confirm, while empty or shorter
        // text does nothing.
        verifyCodeView.setOnTextChangedListener(text -> {
            if (!TextUtils.isEmpty(text) && text.length() == verifyCodeView.getVcTextCount()) {
                confirm();
            }
        });
        btnAuth.setOnClickListener(this);

        // Observers are registered before the first code request is sent.
        viewModelInit();

        generateAudioAuthCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the background returns to white and the video restarts from the
        // beginning. The info listener set in onCreate makes the background transparent again once
        // frames render.
        videoView.setBackgroundColor(Color.WHITE);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audio_auth));
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A missing start_reason reads as 0, which none of the branches here match, so parseGetDevice
     * later takes its default path into the setup activity chain.
     */
    private void parseIntent(Intent intent) {
        // 3: 上传固件包, 4: 更新固件, 5: 上传音频
        startReason = intent.getIntExtra("start_reason", 0);
        if (startReason == 3) {
            connectDeviceId = intent.getStringExtra("connect_device_id");//连接设备id
            newVersion = intent.getStringExtra("new_version");
            devicePkgUrl = intent.getStringExtra("device_pkg_url");
            Logger.i(TAG, "connectDeviceId:" + connectDeviceId + ",newVersion:" + newVersion + ",devicePkgUrl:" + devicePkgUrl);

        } else if (startReason == 4) {
            connectDeviceId = intent.getStringExtra("connect_device_id");
        } else if (startReason == 5) {
            audioAlbumFilepath = intent.getStringExtra("audio_album_filepath");
        }
    }

    /**
     * 初始化ViewModel，并观察数据的变化
     */
    private void viewModelInit() {
        // ViewModelProviders.of(this) scopes both view models to this activity, so they outlive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(DeviceConnViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        viewModel.getAudioAuthCodeLiveData().observe(this, this::parseGenerateAudioAuthCode);

        viewModel.getAudioAuthCountDownLiveData().observe(this, this::parseAudioAuthCodeCountDown);

        viewModel.getAudioAuthCodeConnectLiveData().observe(this, this::parseAudioAuthCodeConnect);

        viewModel.getDeviceLiveData().observe(this, this::parseGetDevice);

        storageViewModel = ViewModelProviders.of(this).get(StorageViewModel.class);
        // Both loading streams feed the same handler and the same loadingDialog field.
        storageViewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        storageViewModel.getFormatSdcardLiveData().observe(this, this::parseFormatSdcard);
    }

    /**
     * Sends the request, locks the button, hides the error hint and starts the countdown. The
     * countdown's last tick, at zero, unlocks the button through parseAudioAuthCodeCountDown. The
     * resend button click runs this same method.
     */
    private void generateAudioAuthCode() {
        viewModel.generateAudioAuthCode(this);
        showGenerateAudioAuthCodeEnableUi(false);
        //处理按钮开始倒计时，屏蔽点击事件，提示用户设备正在向手机发送验证码。
        showAudioAuthCodeInputRightUi();

        sendAudioAuthCountDown();
    }

    /**
     * The hint is hidden before the result is known. parseAudioAuthCodeConnect shows it again if
     * the code is rejected.
     */
    private void audioAuthCodeConnect(String authCode) {
        viewModel.audioAuthCodeConnect(this, authCode);
        //去请求连接接口，还不确定验证码是否正确，先擦出一个界面，等通过就不闪了。
        showAudioAuthCodeInputRightUi();
    }

    /**
     * Asks the view model to count down from 15 seconds. Each remaining value arrives in
     * parseAudioAuthCodeCountDown.
     */
    private void sendAudioAuthCountDown() {
        //发送倒计时Event
        viewModel.sendAudioAuthCountDown(15L);
    }

    /**
     * The outcome is not returned here. It comes back through the onWs* event callbacks of this
     * activity.
     */
    private void connectWebSocket() {
        DeviceWebSocketManager.getInstance(this).connect();
    }

    private void getDevice() {
        viewModel.getDevice(this);
    }

    /**
     * Sends the format request and, without waiting for its result, hands the upload event to
     * DeviceVersionManager.
     */
    private void formatSdcard() {
        storageViewModel.formatSdcard(this);

        sendUploadDevicePkgAfterSdcardOkEvent();
    }

    private void sendUploadDevicePkgAfterSdcardOkEvent() {
        // In the calls shown here, this runs only from the start reason 3 branch, where all three
        // values come from the intent.
        UploadDevicePkgAfterSdcardOkEvent event = new UploadDevicePkgAfterSdcardOkEvent(connectDeviceId, devicePkgUrl, newVersion);
        DeviceVersionManager.getInstance(this).notifyUploadDevicePkgAfterSdcardOkEvent(event);
    }

    /**
     * Any status other than loading or unloading, and a null status, leaves the dialog unchanged.
     */
    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) {
            return;
        }
        if (status == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    /**
     * Only a failed load re-enables the button early. A non-zero response code shows a message,
     * but the button stays locked until the countdown reaches zero.
     */
    private void parseGenerateAudioAuthCode(LoadDataResult<HttpResponse> result) {
        if (result == null) {
            return;
        }
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            showGenerateAudioAuthCodeEnableUi(true);
            return;
        }
        HttpResponse response = result.getResult();
        if (response == null) {
            hintMessage(this, R.string.null_data_retry);
            return;
        }
        if (response.code != 0) {
            String msg = String.format(getString(R.string.generate_audio_auth_code_error), response.code);
            hintMessageLongTime(this, msg);
        }
    }


    /**
     * A positive value shows the remaining seconds; zero or less unlocks the button. For example,
     * from 15 the label shows 15, 14 … 1, and the tick that emits 0 unlocks it.
     */
    private void parseAudioAuthCodeCountDown(Long second) {
        if (second == null) {
            return;
        }
        if (second > 0) {
            showCountDownUi(second);
        } else {
            showGenerateAudioAuthCodeEnableUi(true);
        }
    }

    /**
     * A successful response with code 0 carries the verdict in data.success. A non-zero code is
     * reported to the user along with its number.
     */
    private void parseAudioAuthCodeConnect(LoadDataResult<HttpResponse<AudioAuthResp>> result) {
        if (result == null) {
            return;
        }
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        HttpResponse<AudioAuthResp> response = result.getResult();
        if (response == null) {
            hintMessage(this, R.string.null_data_retry);
            return;
        }
        if (response.code == 0) {
            if (response.data.success) {
                showAudioAuthCodeInputRightUi();
                //去连接 WS
                connectWebSocket();
            } else {
                // Clearing the cells lets the user type a new code, and completing it triggers
                // confirm again.
                showAudioAuthCodeInputErrorUi();
            }
        } else {
            String msg = String.format(getString(R.string.audio_auth_code_connect_error), response.code);
            hintMessageLongTime(this, msg);
        }
    }

    /**
     * Reached after the WebSocket connects. A failed load only shows the error, whatever the start
     * reason.
     */
    private void parseGetDevice(LoadDataResult<DeviceEntity> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            DeviceEntity entity = result.getResult();
            if (startReason == 3) {
                if (entity != null) {
                    // Checks for an upload only when compareVersion returns a negative value for
                    // the device version against newVersion. Zero or a positive value sends the
                    // device into the setup chain instead.
                    if (DeviceVersionHelper.compareVersion(entity.version, newVersion) < 0) {
                        // The SD card status is read from DeviceManager. ok and format_ok upload
                        // and close the screen. error, format_fail and unformatted offer
                        // formatting. absent and formating show a hint and hand over the upload
                        // event. Any other string does nothing, and the screen stays open.
                        String sdcardStatus = DeviceManager.getInstance().getSdcardStatus();
                        if ("ok".equals(sdcardStatus) || "format_ok".equals(sdcardStatus)) {
                            //上传固件
                            viewModel.uploadDevicePkg(this, connectDeviceId, newVersion, devicePkgUrl);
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
                    } else {
                        hintMessage(this, R.string.current_is_latest_version);
                        entity.ssid = DeviceHelper.getDeviceSsid(entity.deviceID);
                        startInitConnectActivities(entity);
                    }
                }
            } else if (startReason == 4) {
                if (entity != null) {
                    finish();
                } else {
                    hintMessage(this, R.string.get_data_fail);
                }
            } else if (startReason == 5) {
                if (entity != null) {
                    // 上传音频
                    setResult(RESULT_OK);
                    finish();
                } else {
                    hintMessage(this, R.string.null_data_retry);
                }
            } else {
                // This default path also covers a missing start reason (0).
                if (entity != null) {
                    entity.ssid = DeviceHelper.getDeviceSsid(entity.deviceID);
                    startInitConnectActivities(entity);
                } else {
                    hintMessage(this, R.string.get_data_fail);
                }
            }
        } else {
            hintThrowable(this, result.getThrowable());
        }
    }

    @Override
    public void onClick(View v) {
        // btnAuth is the only view registered with this listener.
        if (v == btnAuth) {
            generateAudioAuthCode();
        }
    }

    private void confirm() {
        audioAuthCodeConnect(verifyCodeView.getVcText());
    }

    /**
     * Reports one of three cases: formatting started (code 0), a non-zero code, or a null response
     * or load error. The detail is passed into the format_sdcard_fail string.
     */
    private void parseFormatSdcard(LoadDataResult<HttpResponse> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            HttpResponse response = result.getResult();
            if (response != null) {
                if (response.code == 0) {
                    //正在格式化
                    hintMessage(this, R.string.sdcard_formatting);
                } else {
                    hintMessageLongTime(this, getString(R.string.format_sdcard_fail, "code = " + response.code));
                }
            } else {
                hintMessageLongTime(this, getString(R.string.format_sdcard_fail, ",response = null."));
            }
        } else {
            hintMessageLongTime(this, getString(R.string.format_sdcard_fail, result.getThrowable()));
        }
    }

    /**
     * Resets the manager's list, then adds up to three setup screens in this order: car type when
     * carType is empty, adjust when the position is outside the open range -500 to 500, and IMU
     * calibration when adjust is "never". It then starts the next step, with NewDeviceMainActivity
     * as the final target.
     */
    private void startInitConnectActivities(DeviceEntity entity) {
        InitConnectUiManager.getInstance().init();
        if (TextUtils.isEmpty(entity.carType)) {
            InitConnectUiManager.getInstance().addNeedStartActivity(AdasCarTypeActivity.class);
        }
        // Both bounds are inclusive triggers. 499 and -499 add nothing, while 500 and -500 add
        // AdjustActivity.
        if (entity.devicePosition <= -500 || entity.devicePosition >= 500) {
            InitConnectUiManager.getInstance().addNeedStartActivity(AdjustActivity.class);
        }
        if ("never".equals(entity.adjust)) {
            InitConnectUiManager.getInstance().addNeedStartActivity(ImuCalibrationActivity.class);
        }
        InitConnectUiManager.getInstance().startNextStepActivity(this, null, NewDeviceMainActivity.class);
        finish();
    }

    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
        // The base handler runs first. Fetching the device afterwards is what moves the flow on to
        // parseGetDevice.
        super.onWsConnectedEvent(event);
        Logger.i(TAG, "onWsConnectedEvent");
        getDevice();
    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
        // This override adds nothing beyond the base class handling.
        super.onWsClosedEvent(event);
        //断开连接
    }


    @Override
    public void onWsFailedEvent(WsFailedEvent event) {
        // A failed connection is left entirely to the base class. Nothing here retries.
        super.onWsFailedEvent(event);
        //连接失败
    }


    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
        // Incoming socket messages are handled only by the base class.
        super.onWsReceivedMessageEvent(event);
        //收到服务器端的消息
    }

    /**
     * 根据 SD 卡的状态 , 显示弹框去格式化 SD 卡
     *
     * @param msg
     */
    @Override
    public void showSdcardNeedFormatUi(String msg) {
        // The back key can dismiss the dialog, but a touch outside cannot. Cancel only closes it,
        // while the init action closes it and then starts formatting.
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(msg)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.init_sdcard, (dialog, index) -> {
                    dialog.dismiss();
                    formatSdcard();
                })
                .show();

    }

    @Override
    public void showCountDownUi(Long time) {
        // A null time changes nothing. Otherwise the button is locked and shows the seconds left.
        if (time != null) {
            btnAuth.setEnabled(false);
            btnAuth.setText(String.format(getString(R.string.alarm_audio_update_countdown), time));
        }
    }

    @Override
    public void showGenerateAudioAuthCodeEnableUi(boolean enable) {
        // The label is reset to the resend text whether the button is enabled or disabled.
        btnAuth.setEnabled(enable);
        btnAuth.setText(R.string.resend_device_auth_code);
    }

    @Override
    public void showAudioAuthCodeInputErrorUi() {
        //显示错误
        tvHint.setVisibility(View.VISIBLE);
        verifyCodeView.clearVcText();
    }

    @Override
    public void showAudioAuthCodeInputRightUi() {
        //清除错误
        tvHint.setVisibility(View.INVISIBLE);
    }
}
