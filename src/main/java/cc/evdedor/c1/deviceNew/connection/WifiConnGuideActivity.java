/*
 * Guides the user to switch the phone's Wi-Fi to the device's network while a localized guide
 * video loops, then runs a connection sequence on every resume, picked by the start reason read
 * from the launching intent. The sequence moves through observed view-model results: device base
 * info leads either to an authorization screen or to a websocket connect, and the
 * websocket-connected event triggers the device-details request. The device details then lead, by
 * start reason, to the onboarding screens, a firmware package upload with SD card checks, a plain
 * close after reconnecting, or a result returned to the caller. Status updates from both view
 * models open and dismiss one shared loading dialog field.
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
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.DeviceHelper;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.device.adas.settings.AdjustActivity;
import cc.evdedor.c1.device.authorization.InitConnectUiManager;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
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
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.Locale;

/**
 * Acts as the view for connection results and as a websocket event listener; ConnParams is
 * implemented but none of its members are referenced here.
 */
public class WifiConnGuideActivity extends DeviceBaseActivity implements ConnParams, IWifiConnGuideView, IWebSocketEventListener {


    private static final String TAG = "_WifiConnGuideActivity";
    private VideoView videoView;

    //请求码，用于声音专辑导出数据
    private int audioAlbumRequestCode;
    /**
     * Set only for start reason 5, and passed on to the audio-album authorization screen.
     */
    private String audioAlbumFilepath;

    /**
     * Values 1 add device, 2 reconnect, 3 upgrade firmware, 4 reconnect after SD card failure, 5
     * audio album export; logic() does nothing for any other value.
     */
    private int startReason; //启动原因
    /**
     * Read for reasons 2 to 4 only; parseDeviceBaseInfo compares it with the deviceID the
     * connected network reports.
     */
    private String connectDeviceId;
    private String newVersion, devicePkgUrl;

    /**
     * Becomes true only in openWifiSettings and is never reset; for reasons 1 and 5 it keeps a
     * resume from starting requests before the user has opened Wi-Fi settings once.
     */
    private boolean isClickConnectWifi = false;
    /**
     * Holds the dialog from the latest loading status so that the next unloading status can
     * dismiss it.
     */
    private Dialog loadingDialog;
    DeviceConnViewModel viewModel;
    StorageViewModel storageViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connection_guide);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The intent is parsed in onCreate, so startReason is set before onResume calls logic().
        parseIntent(getIntent());

        setupTipText();

        videoView = findViewById(R.id.videoView);
        // The white background hides the blank surface until the first video frame renders, and
        // the info listener below clears it then.
        videoView.setBackgroundColor(0xFFFFFFFF);
        videoView.setOnPreparedListener(mp -> {
            mp.start();
            //设置视频循环播放
            mp.setLooping(true);

            // Returning true marks each info event as handled.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        // Only API 26 and above support this; AUDIOFOCUS_NONE lets the silent guide video play
        // without taking audio focus from other playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }

        viewModelInit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // audioAlbumRequestCode comes from the reason-5 intent and defaults to 0. A matching
        // result always closes this page, and RESULT_OK is forwarded to this page's caller.
        if (requestCode == audioAlbumRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                //将结果带回调用页面
                setResult(Activity.RESULT_OK);
            }
            finish(); //关闭本页面
        }

    }

    void setupTipText() {
        String highlightString = getString(R.string.go_on);
        // The highlighted word is inserted through the format argument, so the indexOf below finds
        // it inside the formatted tip.
        String defaultString = getString(R.string.device_wifi_using_tip, highlightString);
        TextView tipTextView = findViewById(R.id.tv_top_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder(defaultString);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.error));
        // indexOf returns the first occurrence, so the span colours the first place the highlight
        // text appears.
        int start = defaultString.indexOf(highlightString);
        builder.setSpan(foregroundColorSpan, start, start + highlightString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView.setText(builder);
    }


    void playVideo() {
        LanguageManager languageManager = LanguageManager.getInstance(this);
        Locale l = languageManager.getAppLocal();
        Logger.i(TAG, "playVideo l : " + (l == null ? null : l.getLanguage()));
        // Locales are compared by reference, so the English or Japanese clip is chosen only when
        // getAppLocal returns those exact constant objects. Every other locale, including null,
        // gets the default clip.
        if (l == Locale.ENGLISH) {
            // The android.resource URI points at the raw resource by its numeric id inside this
            // package.
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wifi_switch_video_en));
        } else if (l == Locale.JAPANESE) {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wifi_switch_video_ja));
        } else {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wifi_switch_video));
        }
        // Playback starts here, and the prepared listener starts it again and turns on looping.
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stopPlayback in onPause releases the player, so each resume restores the white cover and
        // sets the video URI again.
        videoView.setBackgroundColor(0xFFFFFFFF);
        playVideo();
        // Because logic() runs on every resume, coming back from the system Wi-Fi screen retries
        // the connection flow.
        logic();
    }


    @Override
    protected void onPause() {
        super.onPause();
        videoView.setBackgroundColor(0xFFFFFFFF);
        videoView.stopPlayback();
    }

    private void viewModelInit() {
        // Both view models are scoped to this activity, and each observer follows its lifecycle,
        // so results arrive only while the activity is started.
        viewModel = ViewModelProviders.of(this).get(DeviceConnViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, (LoadDataStatus status) -> {
            parseLoadDataStatus(status);
        });
        viewModel.getDeviceBaseInfoLiveData().observe(this, result -> parseDeviceBaseInfo(result));
        viewModel.getDeviceLiveData().observe(this, result -> parseGetDevice(result));
        viewModel.getUploadAudioAlbumLiveData().observe(this, result -> parseGetUploadAudioAlbum(result));

        storageViewModel = ViewModelProviders.of(this).get(StorageViewModel.class);
        // The storage model's loading status drives the same shared dialog as the connection
        // model.
        storageViewModel.getLoadDataStatusLiveData().observe(this, (LoadDataStatus status) -> {
            parseLoadDataStatus(status);
        });
        storageViewModel.getFormatSdcardLiveData().observe(this, result -> parseFormatSdcard(result));
    }

    /**
     * 解析启动参数
     */
    private void parseIntent(Intent intent) {
        // A missing extra means reason 1, add device.
        startReason = intent.getIntExtra("start_reason", 1);
        if (startReason == 2) {
            //重新连接设备
            connectDeviceId = intent.getStringExtra("connect_device_id");
            Logger.i(TAG, "connectDeviceId:" + connectDeviceId);
        } else if (startReason == 3) {
            //升级设备
            connectDeviceId = intent.getStringExtra("connect_device_id");
            newVersion = intent.getStringExtra("new_version");
            devicePkgUrl = intent.getStringExtra("device_pkg_url");
            Logger.i(TAG, "connectDeviceId:" + connectDeviceId + ",newVersion:" + newVersion + ",devicePkgUrl:" + devicePkgUrl);
        } else if (startReason == 4) {
            //sdcard卡不可用，重新连接设备
            connectDeviceId = intent.getStringExtra("connect_device_id");
            Logger.i(TAG, "connectDeviceId:" + connectDeviceId);
        } else if (startReason == 5) {
            //声音专辑导出数据
            audioAlbumRequestCode = intent.getIntExtra("audio_album_request_code", 0);
            audioAlbumFilepath = intent.getStringExtra("audio_album_filepath");
            Logger.i(TAG, "audioAlbumFilepath:" + audioAlbumFilepath);
        }
    }

    public void openWiFiSettings(View v) {
        openWifiSettings();
    }


    private void openWifiSettings() {
        // The flag is set before leaving the app, so the onResume that follows the return lets
        // addDeviceLogic go ahead.
        isClickConnectWifi = true;
        // The websocket manager is told about the user's switch before the system Wi-Fi screen
        // opens.
        DeviceWebSocketManager.getInstance(this).userSwitchDevice();
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Reasons 2 to 4 request base info at once, while reasons 1 and 5 go through the Wi-Fi click
     * check in addDeviceLogic.
     */
    private void logic() {
        //添加设备
        if (startReason == 1) {
            addDeviceLogic();
        } else if (startReason == 2) {
            connectDeviceLogic();
        } else if (startReason == 3) {
            //升级设备
            connectDeviceLogic();
        } else if (startReason == 4) {
            //sdcard卡校验失败，重新连接设备
            connectDeviceLogic();
        } else if (startReason == 5) {
            //声音专辑导出数据
            addDeviceLogic();
        }
    }

    /**
     * 添加设备 流程
     * 步骤一：获取设备基本信息
     * 步骤二：判断是否需要授权
     * 步骤三：连接websocket
     * 步骤四：获取设备信息
     */
    private void addDeviceLogic() {
        //这里要防止是从其他页面进入到这个界面，并未点击连接 wifi按钮，所以也连接的事件
        if (!isClickConnectWifi) {
            // No request is made, so no loading dialog or result follows this hint.
            hintMessage(this, R.string.click_to_connect_wifi);
            return;
        }
        //步骤一：获取设备软件信息
        getDeviceBaseInfo();
    }

    /**
     * 重新连接设备逻辑
     */
    private void connectDeviceLogic() {
        //步骤一：获取设备软件信息
        getDeviceBaseInfo();
    }

    /**
     * 获取设备软件信息
     */
    private void getDeviceBaseInfo() {
        // The result comes back through getDeviceBaseInfoLiveData to parseDeviceBaseInfo.
        viewModel.getDeviceBaseInfo(this);
    }

    /**
     * 连接websocket
     */
    private void connectWebSocket() {
        // Success is reported through onWsConnectedEvent, which continues with getDevice.
        DeviceWebSocketManager.getInstance(this).connect();
    }

    /**
     * 获取设备详情信息
     */
    private void getDevice() {
        // The result comes back through getDeviceLiveData to parseGetDevice.
        viewModel.getDevice(this);
    }


    /**
     * Every branch except reason 5 closes this page after routing. For reason 5 the page stays
     * open, and onActivityResult closes it when a result arrives under audioAlbumRequestCode.
     */
    private void toAuthActivity(String screenType) {
        if (startReason == 3) {
            //升级设备，跳转到授权页面
            Router.startAuthModelForUploadDevicePkg(this, connectDeviceId, newVersion, devicePkgUrl, screenType);
            finish(); //关闭本页面
        } else if (startReason == 4) {
            Router.startConnAuthModelForReconnect(this, connectDeviceId, screenType);
            finish(); //关闭本页面
        } else if (startReason == 5) {
            Router.startConnAuthModelForUploadAudioAlbum(this, audioAlbumRequestCode, audioAlbumFilepath, screenType);
        } else {
            Router.startAuthModelForConnectDevice(this, screenType);
            finish(); //关闭本页面
        }
    }


    private void startInitConnectActivities(DeviceEntity device) {
        // The queue helper is initialized first, then each onboarding screen is queued only when
        // its check fails, in the order car type, position adjust, IMU calibration.
        InitConnectUiManager.getInstance().init();
        //判断车型
        if (TextUtils.isEmpty(device.carType)) {
            InitConnectUiManager.getInstance().addNeedStartActivity(AdasCarTypeActivity.class);
        }
        //检查相机安装位置
        if (device.devicePosition <= -500 || device.devicePosition >= 500) {
            InitConnectUiManager.getInstance().addNeedStartActivity(AdjustActivity.class);
        }
        //从未校准过，需要IMU校准
        if ("never".equals(device.adjust)) {
            InitConnectUiManager.getInstance().addNeedStartActivity(ImuCalibrationActivity.class);
        }
        //连接完成，进入下一步页面
        InitConnectUiManager.getInstance().startNextStepActivity(this, null, NewDeviceMainActivity.class);
        finish(); //关闭本页面
    }




    /**
     * sdcard需要格式化
     */
    private void formatSdcard() {
        // The format request and the upload event go out together, so the event is sent before the
        // format result arrives in parseFormatSdcard.
        storageViewModel.formatSdcard(this);
        //sd卡就绪后上传升级包
        sendUploadDevicePkgAfterSdcardOkEvent();
    }

    private void sendUploadDevicePkgAfterSdcardOkEvent() {
        // The event carries the id, package URL and version read from a reason-3 intent; for other
        // reasons these fields are still null.
        UploadDevicePkgAfterSdcardOkEvent uploadEvent = new UploadDevicePkgAfterSdcardOkEvent(connectDeviceId, devicePkgUrl, newVersion);
        DeviceVersionManager.getInstance(this).notifyUploadDevicePkgAfterSdcardOkEvent(uploadEvent);
    }

    private void parseLoadDataStatus(LoadDataStatus status) {
        // A null status is ignored, and so is any status other than loading or unloading.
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
     * 解析获取设备基本信息的返回
     */
    private void parseDeviceBaseInfo(LoadDataResult<HttpResponse<DeviceBaseInfo>> result) {
        if (result == null) {
            return;
        }
        //步骤二：判断是否需要授权
        if (startReason == 1 || startReason == 5) {
            if (result.isLoadSuccess()) {
                HttpResponse<DeviceBaseInfo> httpResponse = result.getResult();
                // A code of 0 means success, and data is then read without a null check.
                if (httpResponse.code == 0) {
                    if (httpResponse.data.needAuthorized) {
                        //需要授权
                        toAuthActivity(httpResponse.data.screenStatus);
                    } else {
                        //步骤三
                        connectWebSocket();
                    }
                } else {
                    // The failing code is appended to the message; for example, code 7 shows the
                    // fail text followed by 7.
                    hintMessage(this, getString(R.string.get_data_fail) + httpResponse.code);
                }
            } else {
                hintMessage(this, R.string.wifi_connect_hint);
            }
        } else {
            //这里是防止重连时或者其他情况下，未连接用户希望连接的设备
            if (result.isLoadSuccess()) {
                HttpResponse<DeviceBaseInfo> httpResponse = result.getResult();
                // A nonzero code or an empty deviceID ends the flow here with no hint shown.
                if (httpResponse.code == 0 && !TextUtils.isEmpty(httpResponse.data.deviceID)) {

                    // An exact, case-sensitive match is required. Any other id means the phone
                    // joined a different device's network.
                    if (httpResponse.data.deviceID.equals(connectDeviceId)) {
                        if (httpResponse.data.needAuthorized) {
                            //需要授权
                            toAuthActivity(httpResponse.data.screenStatus);
                        } else {
                            //步骤三
                            connectWebSocket();
                        }
                    } else {
                        // The hint names the expected device so the user can switch networks, and
                        // the next resume retries.
                        hintMessage(this, getString(R.string.wifi_connect_hint) + connectDeviceId);
                    }
                }
            } else {
                hintMessage(this, getString(R.string.wifi_connect_hint) + connectDeviceId);
            }
        }


    }

    private void parseGetDevice(LoadDataResult<DeviceEntity> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            DeviceEntity device = result.getResult();
            if (startReason == 3) {
                //步骤四：获取当前设备版本号，和升级包版本号进行比较
                if (device != null) {
                    // A negative comparison is treated as the device running an older version than
                    // the package.
                    if (DeviceVersionHelper.compareVersion(device.version, newVersion) < 0) {
                        //步骤4.1：当前版本可升级，检查sdcard状态
                        String sdcardStatus = DeviceManager.getInstance().getSdcardStatus();
                        // ok and format_ok request the upload and close the page at once, without
                        // waiting for the upload result. A status not named in these branches,
                        // including null, does nothing.
                        if ("ok".equals(sdcardStatus) || "format_ok".equals(sdcardStatus)) {
                            //sdcard卡正常，或格式化就正常状态，页面跳转
                            viewModel.uploadDevicePkg(this, connectDeviceId, newVersion, devicePkgUrl);
                            finish();
                        } else if ("error".equals(sdcardStatus) || "format_fail".equals(sdcardStatus)) {
                            // error and format_fail offer to format through the dialog.
                            showSdcardNeedFormatUi(getString(R.string.sdcard_error));
                        } else if ("absent".equals(sdcardStatus)) {
                            //提示没有sd卡，并发送sd卡就绪后上传升级包的事件
                            hintMessage(this, R.string.without_sdcard);
                            sendUploadDevicePkgAfterSdcardOkEvent();
                        } else if ("formating".equals(sdcardStatus)) {
                            //提示正在格式化sd卡，并发送sd卡就绪后上传升级包的事件
                            hintMessage(this, R.string.sdcard_formatting);
                            sendUploadDevicePkgAfterSdcardOkEvent();
                        } else if ("unformatted".equals(sdcardStatus)) {
                            //步骤4.2：sd卡状态未格式化，需要格式化
                            showSdcardNeedFormatUi(getString(R.string.please_format_sdcard));
                        }
                    } else {
                        // When no upgrade is needed, the flow continues like a normal connection
                        // into the onboarding screens.
                        hintMessage(this, R.string.current_is_latest_version);
                        // The SSID is derived from the device id before the onboarding screens use
                        // the entity.
                        device.ssid = DeviceHelper.getDeviceSsid(device.deviceID);
                        startInitConnectActivities(device);
                    }
                } else {
                    //无数据
                    hintMessage(this, R.string.null_data_retry);
                }
            } else if (startReason == 4) {
                // Reason 4 only needs the connection to succeed, so the page closes with no result
                // set.
                if (device != null) {
                    //重新连接设备成功，关闭本页面
                    finish();
                } else {
                    //无数据
                    hintMessage(this, R.string.null_data_retry);
                }
            } else if (startReason == 5) {
                //声音专辑导出数据，连接成功，返回调用页面
                if (device != null) {
                    // No data intent is attached; the caller sees only RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    //无数据
                    hintMessage(this, R.string.null_data_retry);
                }
            } else {
                if (device != null) {
                    device.ssid = DeviceHelper.getDeviceSsid(device.deviceID);
                    startInitConnectActivities(device);
                } else {
                    //无数据
                    hintMessage(this, R.string.null_data_retry);
                }

            }
        } else {
            //加载失败
            hintThrowable(this, result.getThrowable());
        }
    }

    /**
     * Packs the upload outcome into extras "code" and "error" for the caller.
     */
    private void parseGetUploadAudioAlbum(LoadDataResult<HttpResponse> result) {
        if (result == null) {
            return;
        }
        Intent rtIntent = new Intent(); //声音专辑上传数据的结果
        if (result.isLoadSuccess()) {
            HttpResponse response = result.getResult();
            rtIntent.putExtra("code", response.code);
            rtIntent.putExtra("error", response.error);
        } else {
            rtIntent.putExtra("code", -1);
            // A failed load is reported as code -1 with the throwable's message.
            rtIntent.putExtra("error", result.getThrowable().getMessage());
        }
        //无论结果如何，都要返回页面
        setResult(Activity.RESULT_OK, rtIntent);
        finish();
    }

    /**
     * Code 0 only confirms that formatting started; every failure shows a long hint with the code,
     * a null note, or the throwable.
     */
    private void parseFormatSdcard(LoadDataResult<HttpResponse> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            HttpResponse response = result.getResult();
            if (response != null) {
                if (response.code == 0) {
                    hintMessage(this, R.string.sdcard_formatting);
                } else {
                    hintMessageLongTime(this, getString(R.string.failed_init_memory_card) + ",code = " + response.code);
                }
            } else {
                hintMessageLongTime(this, getString(R.string.failed_init_memory_card) + ",response = null.");
            }
        } else {
            hintMessageLongTime(this, getString(R.string.failed_init_memory_card) + " : " + result.getThrowable());
        }
    }


    /**
     * The connected event starts step four for every start reason, so getDevice runs once per
     * successful connect.
     */
    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
        super.onWsConnectedEvent(event);
        //websocket 连接成功
        //步骤四：获取设备详情
        getDevice();
    }

    /**
     * Close and failure events are only passed to the base class; this page neither retries nor
     * shows a hint for them.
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

    @Override
    public void showSdcardNeedFormatUi(String msg) {
        // The dialog can be cancelled with back but not by touching outside it; only the format
        // action starts formatSdcard.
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
                }).show();
    }


}
