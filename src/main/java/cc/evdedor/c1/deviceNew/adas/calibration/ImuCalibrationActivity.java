/*
 * Guides IMU calibration of the device while playing the stream at WebConstant.REAL_TIME_URL. On
 * creation it asks the device to start calibration. Once that succeeds, it waits for IMU messages
 * over the WebSocket, shows the pitch, and enables the submit button only while pitch is within -5
 * to 5. Submitting, skipping and reporting failure all go through CalibrationViewModel, whose
 * LiveData results drive navigation. The initStart intent flag decides whether completion moves on
 * to NewDeviceMainActivity through InitConnectUiManager or simply closes the screen, and whether
 * back reports a failure.
 */
package cc.evdedor.c1.deviceNew.adas.calibration;

import cc.evdedor.c1.WebConstant;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.c1.R;
import cc.evdedor.c1.audioManagerTool.AudioManageTool;
import cc.evdedor.c1.device.authorization.InitConnectUiManager;
import cc.evdedor.c1.device.main.CalibrationVideoPlayer;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver;
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory;
import cc.evdedor.c1.deviceNew.webSocket.WsMessageParser;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ImuMessage;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * Imu 自动校准页
 */
public class ImuCalibrationActivity extends DeviceBaseActivity implements IImuCalibrationView, View.OnClickListener, IWebSocketEventListener {
    private static final String TAG = "ImuCalibrationActivity";

    TextView tv_skip;
    TextView tv_ws_value;
    TextView tv_hint;
    TextView tv_guide;
    Button button;
    CalibrationVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;
    /**
     * Holds the most recently shown loading dialog. Each show replaces the reference, so only the
     * last dialog can be dismissed through it.
     */
    Dialog loadingDialog;

    private CalibrationViewModel viewModel;
    /**
     * Latest IMU reading from the WebSocket. It is null until the first message arrives, and both
     * submitting and displaying return early while it is null.
     */
    ImuMessage imuMessage;
    private boolean initStart = false; // 如果为true表示是连接成功界面过来的
    /**
     * Set only after the device accepts the start request. It switches the main button from
     * retrying the start to submitting values, and it lets back report a failure.
     */
    private boolean isStart = false;

    private IWebSocketEventReceiver webSocketEventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imu_calibration);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        initVideoPlayer();
        tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(this);
        tv_ws_value = findViewById(R.id.tv_ws_value);
        tv_hint = findViewById(R.id.tv_hint);
        tv_guide = findViewById(R.id.help);
        tv_guide.setOnClickListener(this);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);


        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which selects the standalone flow.
        initStart = intent.getBooleanExtra("initStart", false);
        if (initStart) {
            // Lets the connect-flow manager track this screen. onDestroy removes it again under
            // the same condition.
            InitConnectUiManager.getInstance().addStartedActivity(this);
            tv_skip.setVisibility(View.VISIBLE);
        }

        viewModelInit();
        // Calibration starts automatically on open. If this request fails, isStart stays false and
        // the button retries it through clickButton.
        startImuCalibration();

        // The help dialog with the instruction video opens on every launch, not only when the help
        // text is tapped.
        clickTvHelp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stream is set up again on each resume, and onPause releases all players, so playback
        // does not continue while the screen is paused.
        startPlayVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (initStart) {
            InitConnectUiManager.getInstance().removeStartedActivity(this);
        }
        AudioManageTool.Companion.abandonAudioFocus(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initVideoPlayer() {
        videoPlayer = findViewById(R.id.videoPlayer);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Orientation following is turned off. The helper is kept for its screen type query in
        // onBackPressed and is released together with the player.
        orientationUtils.setEnable(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setNeedShowWifiTip(false);


    }

    private void startPlayVideo() {
        String source = WebConstant.REAL_TIME_URL;
        videoPlayer.setUp(source, false, getString(R.string.camera_calibration));
        videoPlayer.startPlayLogic();
    }

    private void releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }


    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(CalibrationViewModel.class);

        // The shared loading status shows or dismisses a dialog, and each request result then goes
        // to its own handler below.
        viewModel.getLoadDataStatusLiveData().observe(this, loadDataStatus -> parseLoadDataStatus(loadDataStatus));
        viewModel.getStartImuCalibrationLiveData().observe(this, httpResponseLoadDataResult -> parseStartImuCalibration(httpResponseLoadDataResult));
        viewModel.getSetImuCalibrationLiveData().observe(this, httpResponseLoadDataResult -> parseSetImuCalibration(httpResponseLoadDataResult));
        viewModel.getSetCalibrationFailLiveData().observe(this, httpResponseLoadDataResult -> parseSetCalibrationFail(httpResponseLoadDataResult));
        viewModel.getSkipCalibrationLiveData().observe(this, httpResponseLoadDataResult -> parseSkipCalibration(httpResponseLoadDataResult));
    }

    private void startImuCalibration() {
        viewModel.startImuCalibration(this);
    }

    private void setImuCalibration() {
        // Does nothing until an IMU reading has arrived.
        if (imuMessage == null) {
            return;
        }
        viewModel.setImuCalibration(this,imuMessage.pitch, imuMessage.roll);
    }

    private void setCalibrationFail() {
        viewModel.setCalibrationFail(this);
    }

    private void parseLoadDataStatus(LoadDataStatus loadDataStatus) {
        if (loadDataStatus == null) {
            return;
        }
        if (loadDataStatus == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (loadDataStatus == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseStartImuCalibration(LoadDataResult<HttpResponse> loadDataResult) {
        if (loadDataResult == null) {
            return;
        }
        if (loadDataResult.isLoadSuccess()) {
            HttpResponse result = loadDataResult.getResult();
            // A response counts as success only if it is non-null with code 0. Anything else shows
            // a generic failure and leaves isStart false, so the button retries the start.
            if (result == null || result.code != 0) {
                hintMessage(this, R.string.get_data_fail);
                return;
            }
            // 开始校准成功，等待设备上报 IMU 数据
            button.setEnabled(false);
            isStart = true;
            // This dialog stays up until an IMU message arrives; onWsReceivedMessageEvent
            // dismisses it.
            loadingDialog = showLoadingDialog(this);
        } else {
            hintThrowable(this, loadDataResult.getThrowable());
        }
    }

    private void parseSetImuCalibration(LoadDataResult<HttpResponse> loadDataResult) {
        if (loadDataResult == null) {
            return;
        }
        // Any delivered response moves on, whatever its code, and only the unnecessary-status
        // notice depends on code 0. Only a thrown error keeps the user on this screen.
        if (loadDataResult.isLoadSuccess()) {
            HttpResponse result = loadDataResult.getResult();
            // 设置成功后，告诉设备不需要再进行 IMU 校准
            if (result != null&&result.code==0) {
                DeviceManager.getInstance().notifyCalibrationStatus(this,"unnecessary");
            }
            // 进入首页
            if (initStart) {
                InitConnectUiManager.getInstance().startNextStepActivity(this,
                        ImuCalibrationActivity.class,
                        NewDeviceMainActivity.class);
            } else {
                finish();
            }
        } else {
            hintThrowable(this, loadDataResult.getThrowable());
        }
    }

    //上报校准失败后，直接退出
    private void parseSetCalibrationFail(LoadDataResult<HttpResponse> loadDataResult) {
        if (loadDataResult == null) {
            return;
        }
        // Closes the screen whether the failure report succeeded or failed.
        finish();
    }

    /**
     * The skip outcome is not checked either: success and error both leave this screen the same
     * way.
     */
    private void parseSkipCalibration(LoadDataResult<HttpResponse> loadDataResult) {
        if (loadDataResult == null) {
            return;
        }
        // 进入首页
        if (initStart) {
            InitConnectUiManager.getInstance().startNextStepActivity(this,
                    ImuCalibrationActivity.class,
                    NewDeviceMainActivity.class);
        } else {
            finish();
        }
    }

    /**
     * Creates the receiver lazily on first registration and reuses it afterwards. Unregistering
     * relies on a registration having created it first.
     */
    private void registerWsEventReceiver() {
        if (webSocketEventReceiver == null) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(this);
        }
        webSocketEventReceiver.registerEventReceiver(this);
    }

    private void unregisterWsEventReceiver() {
        webSocketEventReceiver.unregisterEventReceiver();
    }

    @Override
    public void onBackPressed() {
        // 只有非初始化流程且已开始校准时，返回才需要调用校准失败接口
        if (!initStart && isStart) {
            // Cleared before the request, so a second back press falls through to the normal
            // handling instead of reporting the failure twice.
            isStart = false;
            setCalibrationFail();
            return;
        }
        // When the orientation helper reports screen type 0, back presses the player's fullscreen
        // button instead of leaving.
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == tv_skip) {
            skip();
        } else if (view == button) {
            clickButton();
        } else if (view == tv_guide) {
            clickTvHelp();
        }
    }

    private void clickTvHelp() {
        QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(this)
                .setLayout(R.layout.dialog_adas_video)
                .setCancelable(true)
                .create(R.style.QMUI_Dialog);
        VideoView videoView = dialog.findViewById(R.id.videoView);
        // setAudioFocusRequest exists only from API 26, so older versions play the help video with
        // VideoView's default focus handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Plays the bundled raw calibration video through an android.resource URI built from the
        // package name and the resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.calibration));
        videoView.start();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);

        tv_title.setText(R.string.horizontal_calibration);
        tv_content.setText(R.string.horizontal_calibration_detail);
        ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.dialog_adas_video).getParent();
        // Alpha 00 makes the dialog's container transparent, so only the custom layout is visible.
        parent.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        dialog.show();
        iv_close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // However the dialog is dismissed, by the close icon or by cancelling, the help video
        // stops and the stream player restarts.
        dialog.setOnDismissListener(dialog1 -> {
            videoView.stopPlayback();
            videoPlayer.startPlayLogic();
        });
    }

    private void skip() {
        viewModel.skipCalibration(this);
    }

    private void clickButton() {
        // Before a start succeeds, the button retries the start. Afterwards it submits the latest
        // IMU reading.
        if (!isStart) {
            startImuCalibration();
        } else {
            setImuCalibration();
        }
    }

    //------------------------------------------webSocket----------------------------------------------

    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
        super.onWsConnectedEvent(event);

    }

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
        // Messages that cannot be parsed come back null and are ignored.
        BaseDeviceWsMessage message = WsMessageParser.parseMessage(event.message);
        if (message == null) {
            return;
        }

        switch (message.type) {
            // Each IMU message dismisses the waiting dialog and replaces the stored reading, so a
            // submit always uses the newest values.
            case 1003: // IMU 数据
                dismissDialog(loadingDialog);
                imuMessage = (ImuMessage) message;
                showImuValueUi();
                break;
        }
    }

    @Override
    public void showImuValueUi() {
        if (imuMessage == null) {
            return;
        }
        float pitch = imuMessage.pitch;
        float roll = imuMessage.roll;
        // Only pitch decides this branch, and the range -5 to 5 is closed. For example, 5.0
        // enables the button. 5.3 disables it, turns the value red, and shows the pitch-up text
        // with the hint to tilt down.
        if ((imuMessage.pitch > 5.0f) || (imuMessage.pitch < -5.0f)) {
            tv_ws_value.setTextColor(Color.RED);
            button.setEnabled(false);
            tv_hint.setVisibility(View.VISIBLE);
            if (imuMessage.pitch > 5.0f) {
                tv_ws_value.setText(getString(R.string.camera_pitch_up, pitch));
                tv_hint.setText(getString(R.string.camera_pitch_down_hint));
            } else {
                tv_ws_value.setText(getString(R.string.camera_pitch_down, pitch));
                tv_hint.setText(getString(R.string.camera_pitch_up_hint));
            }
        } else {
            tv_ws_value.setTextColor(Color.parseColor("#6B82EC"));
            button.setEnabled(true);
            tv_hint.setVisibility(View.GONE);
            tv_ws_value.setText(getString(R.string.camera_pitch, pitch));
        }
    }
}
