/*
 * Serves as the shared base for the app's activities. It applies the saved app locale and styles
 * the system bars. While the activity is started, it listens for device, device-version, download,
 * WebSocket, album-download and audio-album-upload events, plus a set of broadcast actions.
 * onStart attaches every receiver and onStop detaches them, so callbacks and dialogs only fire
 * between those two calls. Events flow from the receivers into the listener methods here, which do
 * nothing, log, or turn them into QMUI dialogs, toast hints, installs or timer calls, while
 * firmware and device-package steps end in empty protected hooks that subclasses override.
 */
package cc.evdedor.c1.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.BroadCastHelper;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloadEventHandlerFactory;
import cc.evdedor.c1.deviceNew.album.server.business.download.IAlbumDownloadEventListener;
import cc.evdedor.c1.deviceNew.album.server.business.download.IAlbumDownloadEventReceiver;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;
import cc.evdedor.c1.deviceNew.common.DeviceEventHandlerFactory;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.common.IDeviceEventListener;
import cc.evdedor.c1.deviceNew.common.IDeviceEventReceiver;
import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;
import cc.evdedor.c1.deviceNew.connection.Router;
import cc.evdedor.c1.deviceNew.version.AudioAlbumUploadTimer;
import cc.evdedor.c1.deviceNew.version.DevicePkgUploadTimer;
import cc.evdedor.c1.deviceNew.version.DeviceVersionEventHandlerFactory;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.DeviceVersionUiUtil;
import cc.evdedor.c1.deviceNew.version.IDeviceVersionEventListener;
import cc.evdedor.c1.deviceNew.version.IDeviceVersionEventReceiver;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFailEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadingEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.deviceNew.version.event.PromptDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.StartUploadDevicePkgEvent;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver;
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory;
import cc.evdedor.c1.deviceNew.webSocket.WsMessageParser;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.deviceNew.webSocket.message.AudioAlbumPkgMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ServerCloseMessage;
import cc.evdedor.c1.download.DownloadEventHandlerFactory;
import cc.evdedor.c1.download.DownloadHelper;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.download.IDownloadEventListener;
import cc.evdedor.c1.download.IDownloadEventReceiver;
import cc.evdedor.c1.download.dataSource.DownloadPersistence;
import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumEventListener;
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumEventReceiver;
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadErrorEvent;
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadEventHandlerFactory;
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadFinishEvent;
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadingEvent;
import cc.evdedor.c1.setting.audioAlbum.event.StartUploadAudioAlbumEvent;
import cc.evdedor.c1.setting.util.LanguageContextWrapper;
import cc.evdedor.c1.setting.util.LanguageManager;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract, so only subclasses are instantiated. It implements each listener interface itself so
 * every event receiver can call back into the activity, and most callbacks are left as empty
 * defaults for subclasses to override.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView,
        IDownloadEventListener, IDeviceVersionEventListener, IWebSocketEventListener,
        IAlbumDownloadEventListener, IDeviceEventListener, AudioAlbumEventListener {

    private final static String TAG = "BaseActivity";

    /**
     * The six event receivers stay null until the first onStart, which creates each one through
     * its factory and keeps it for later starts of this same activity instance.
     */
    IDownloadEventReceiver  downloadEventReceiver;
    IDeviceVersionEventReceiver  deviceVersionEventReceiver;
    IWebSocketEventReceiver webSocketEventReceiver;
    IAlbumDownloadEventReceiver albumDownloadEventReceiver;
    IDeviceEventReceiver deviceEventReceiver;
    AudioAlbumEventReceiver audioAlbumEventReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, while the base context is being attached, so wrapping it here
        // makes every resource lookup of this activity use the app-chosen locale; when no locale
        // is stored (null), the system context is attached unchanged.
        Locale appLocal = LanguageManager.getInstance(newBase).getAppLocal();
        if (appLocal != null) {
            Context context = LanguageContextWrapper.wrap(newBase, appLocal);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so AppCompatActivity restores no saved
        // fragment or view state when the activity is re-created.
        super.onCreate(null);
        // The status bar is styled right after creation; subclasses can override setupStatusBar to
        // change or skip this.
        setupStatusBar();
    }

    protected void setupStatusBar() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default navigation bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Registered in onStart and removed in onStop with the platform registerReceiver, so a
     * "HTTP_401_BROADCAST" sent while this activity is started shows the retry alert from
     * show401Alert.
     */
    BroadcastReceiver device401Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("HTTP_401_BROADCAST")) {
                show401Alert();
                Log.i(TAG,"onReceive: receive http 401");
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Everything registered here is undone in the same order in onStop, so each receiver is
        // attached only while the activity is visible; a later onStart registers the same receiver
        // objects again.
        registerReceiver();
        registerDeviceEventListener();
        registerDeviceVersionEventListener();
        registerDownloadEventListener();
        registerWsEventListener();
        registerAlbumDownloadEventListener();
        registerAudioAlbumUploadEventListener();
        // The 401 receiver gets its own filter with a single action, separate from the action list
        // that registerReceiver() hands to BroadCastHelper.
        IntentFilter filter = new IntentFilter();
        filter.addAction("HTTP_401_BROADCAST");
        registerReceiver(device401Receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each unregister call mirrors one register call in onStart, so callbacks stop reaching
        // this activity once it is no longer visible.
        unRegisterReceiver();
        unregisterDeviceEventListener();
        unregisterDeviceVersionEventListener();
        unregisterDownloadEventListener();
        unregisterWsEventListener();
        unregisterAlbumDownloadEventListener();
        unregisterAudioAlbumUploadEventListener();
        unregisterReceiver(device401Receiver);
    }

    private void traverse(ViewGroup layout) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = layout.getChildAt(i);

            if(childAt instanceof ViewGroup){
                childAt.setBackground(null);
                traverse(((ViewGroup)childAt));
            }else {
                if(childAt!=null)childAt.setBackground(null);
                if(childAt instanceof ImageView)
                    ((ImageView)childAt).setImageDrawable(null);
            }
        }
    }

    /**
     * app 新版本通知
     */
    private void handleAppNewVersionBroadcast(Intent intent) {
        // Reads the update details from the broadcast extras; apk_is_forced defaults to false when
        // the extra is absent.
        final String url = intent.getStringExtra("apk_url");
        final String md5 = intent.getStringExtra("apk_md5");
        final String version = intent.getStringExtra("apk_version");
        final String versionLog = intent.getStringExtra("apk_version_log");
        final boolean isForced = intent.getBooleanExtra("apk_is_forced", false);
        // Without a version string there is nothing to offer, so no dialog is shown; url, md5 and
        // versionLog are not checked here.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        // A forced update makes the dialog non-cancelable, so back press does not close it, and
        // the check below also omits the cancel button, leaving update as the only action.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(!isForced)
                .setCanceledOnTouchOutside(false)
                .setTitle(R.string.find_new_version)
                .setMessage(versionLog);
        if (!isForced) {
            builder.addAction(R.string.cancel, (dialog, index) -> {
                dialog.dismiss();
            });
        }
        // Update dismisses first, then queues the download as type "apk" with no device id; the
        // install happens later in onDownloadFinishEvent, when that download finishes.
        builder.addAction(R.string.update_app,  (dialog, index) -> {
            dialog.dismiss();
            downloadApk(url, md5, null, version);
            ToastUtil.shortToast(this, R.string.start_download_apk);
        });
        builder.show();
    }

    private void showUse4GDownloadHintDialog(String url, String md5, String version) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.is_download_by_4g)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                    String dUrl = DownloadHelper.getAbsoluteDownloadUrl(url);
                    String identifier = String.valueOf(version);
                    String fileName = FileUtil.getSimpleNetFileName(url);
                    String saveDir = FileHelper.apkDir(this).getAbsolutePath();
                    DownloadPersistence dataSource = new DownloadPersistence(dUrl, "device_pkg", 0, md5, identifier, fileName, saveDir, null);
                    DownloadManager.getInstance(this).insert(this, dataSource);
                })
                .addAction(R.string.update_app,  (dialog, index) -> {
                    dialog.dismiss();
                    ToastUtil.shortToast(this, R.string.start_download_apk);
                    downloadApk(url, md5, null, version);
                }).show();
    }

    private void downloadApk(@NonNull String url, @NonNull String md5, String deviceId, @NonNull String version) {
        // Turns url into an absolute download URL, then queues it in DownloadManager with type
        // "apk", the app's apk directory as target, the md5 and the version. The "apk" type is
        // what onDownloadFinishEvent later matches on to install the file.
        url = DownloadHelper.getAbsoluteDownloadUrl(url);
        DownloadManager.getInstance(this).download(url, "apk",
                FileHelper.apkDir(this).getAbsolutePath(), md5, deviceId, version);
    }

    /**
     * 安装 apk
     */
    private void handleInstallNewApkBroadcast(Intent intent) {
        final String apkPath = intent.getStringExtra("install_apk_path");
        // Returns without a dialog for a missing or empty path and for any path that is not an
        // existing regular file, so a broadcast whose file is gone shows nothing.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists() || !apkFile.isFile()) {
            return;
        }
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.apk_is_download_finish)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.install, (dialog, index) -> {
                    dialog.dismiss();
                    // Rebuilds the File from apkPath when tapped; the authority string is the same
                    // one passed for automatic installs in onDownloadFinishEvent.
                    BaseUtil.installApk(this, "cc.evdedor.c1.youtu.fileProvider", new File(apkPath));
                }).show();
    }

    private void registerDeviceEventListener() {
        // Creates the device event receiver only once per activity instance, then registers this
        // activity on every onStart; the same lazy create-then-register pattern repeats in the
        // register methods below.
        if (deviceEventReceiver == null) {
            deviceEventReceiver = DeviceEventHandlerFactory.eventReceiver(BaseActivity.this);
        }
        deviceEventReceiver.registerEventReceiver(BaseActivity.this);
    }

    private void unregisterDeviceEventListener() {
        // The null check makes unregistering before any registration a no-op.
        if (deviceEventReceiver != null) {
            deviceEventReceiver.unregisterEventReceiver();
        }
    }

    protected void registerReceiver() {
        // These are the actions the receiver field dispatches on; adding one here also needs a
        // branch in receiver.onReceive, otherwise it is received and ignored.
        String[] actions = {"app_new_version",
                "install_new_apk",
                "start_upload_system_fw_action",
                "upload_system_fw_progress",
                "upload_system_fw_finish",
                "upload_system_fw_error",
                "restore_state_action"};
        BroadCastHelper.registerReceiver(this, receiver, actions);
    }

    protected void unRegisterReceiver() {
        // Removes the same receiver object that registerReceiver() added.
        BroadCastHelper.unRegisterReceiver(this, receiver);
    }

    protected void registerDeviceVersionEventListener() {
        if (deviceVersionEventReceiver == null) {
            deviceVersionEventReceiver = DeviceVersionEventHandlerFactory.eventReceiver(BaseActivity.this);
        }
        deviceVersionEventReceiver.registerEventReceiver(BaseActivity.this);
    }

    protected void unregisterDeviceVersionEventListener() {
        if (deviceVersionEventReceiver != null) {
            deviceVersionEventReceiver.unregisterEventReceiver();
        }
    }

    protected void registerDownloadEventListener() {
        if (downloadEventReceiver == null) {
            downloadEventReceiver = DownloadEventHandlerFactory.eventReceiver(BaseActivity.this);
        }
        downloadEventReceiver.registerEventReceiver(BaseActivity.this);
    }

    protected void unregisterDownloadEventListener() {
        if (downloadEventReceiver != null) {
            downloadEventReceiver.unregisterEventReceiver();
        }
    }


    protected void registerWsEventListener() {
        // Like the other register methods, the receiver is built once and then re-registered on
        // every start.
        if (webSocketEventReceiver == null) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(BaseActivity.this);
        }
        webSocketEventReceiver.registerEventReceiver(this);
    }

    protected void unregisterWsEventListener() {
        if (webSocketEventReceiver != null) {
            webSocketEventReceiver.unregisterEventReceiver();
        }
    }

    protected void registerAlbumDownloadEventListener() {
        if (albumDownloadEventReceiver == null) {
            albumDownloadEventReceiver = AlbumDownloadEventHandlerFactory.eventReceiver(BaseActivity.this);
        }
        albumDownloadEventReceiver.registerEventReceiver(this);
    }

    protected void unregisterAlbumDownloadEventListener() {
        if (albumDownloadEventReceiver != null) {
            albumDownloadEventReceiver.unregisterEventReceiver();
        }
    }

    protected void registerAudioAlbumUploadEventListener() {
        Logger.i(TAG,"registerAudioAlbumUploadEventListener");
        if (audioAlbumEventReceiver == null) {
            audioAlbumEventReceiver = AudioAlbumUploadEventHandlerFactory.Companion.eventReceiver(BaseActivity.this);
        }
        audioAlbumEventReceiver.registerEventReceiver(this);
    }

    protected void unregisterAudioAlbumUploadEventListener() {
        Logger.i(TAG,"unregisterAudioAlbumUploadEventListener");
        if (audioAlbumEventReceiver != null) {
            // Unlike the other unregister methods, the audio album receiver is given the listener
            // as an argument when unregistering.
            audioAlbumEventReceiver.unregisterEventReceiver(this);
        }
    }

    /**
     * Empty hooks for the firmware broadcast actions; receiver calls them with the original
     * Intent, and subclasses override the ones they handle.
     */
    protected void handleStartUploadSystemFw(Intent intent) {
    }

    protected void handleUploadSystemFwProgress(Intent intent) {
    }

    protected void handleUploadSystemFwFinish(Intent intent) {
    }

    protected void handleUploadSystemFwError(Intent intent) {
    }

    protected void handleSystemFwRestoreState(Intent intent) {
    }

    /**
     * Called from onDownloadFinishEvent for downloads of type "system_fw"; empty by default.
     */
    protected void handleSystemFwDownloadFinish() {
    }

    /**
     * Called from onDownloadFinishEvent for "device_pkg" downloads. id is the event's extra field,
     * downloadPath is the absolute path of the saved file, and tag is the event's file version.
     * Empty by default.
     */
    protected void handleDevicePkgDownloadFinish(@Nullable String id, @Nullable String url, String downloadPath, String tag) {
    }

    /**
     * Dispatches each action registered in registerReceiver() to its handler. The app update and
     * install actions are handled in this class, the firmware actions go to overridable hooks, and
     * any other action falls through unhandled.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Putting the constant first in equals keeps a null action from throwing; a null
            // action then matches no branch.
            if ("app_new_version".equals(action)) {
                handleAppNewVersionBroadcast(intent);
            } else if ("install_new_apk".equals(action)) {
                handleInstallNewApkBroadcast(intent);
            } else if ("start_upload_system_fw_action".equals(action)) {
                handleStartUploadSystemFw(intent);
            } else if ("upload_system_fw_progress".equals(action)) {
                handleUploadSystemFwProgress(intent);
            } else if ("upload_system_fw_finish".equals(action)) {
                handleUploadSystemFwFinish(intent);
            } else if ("upload_system_fw_error".equals(action)) {
                handleUploadSystemFwError(intent);
            } else if ("restore_state_action".equals(action)) {
                handleSystemFwRestoreState(intent);
            }
        }
    };

    /**
     * Device event callbacks are empty defaults; subclasses override the ones they need.
     */
    @Override
    public void onDeviceConnectedEvent(DeviceConnectedEvent event) {

    }

    @Override
    public void onAutoCalibratingEvent(AutoCalibratingEvent event) {

    }

    @Override
    public void onSdcardStatusEvent(SdcardStatusEvent event) {

    }

    @Override
    public void onCalibrationStatusEvent(CalibrationStatusEvent event) {

    }

    @Override
    public void onScreenStatusEvent(ScreenStatusEvent event) {

    }

    @Override
    public void onRecordAudioStatusEvent(RecordAudioStatusEvent event) {

    }

    @Override
    public void onRecordVideoStatusEvent(RecordVideoStatusEvent event) {

    }

    @Override
    public void onGpsStatusEvent(GpsStatusEvent event) {

    }

    @Override
    public void onParkingMonitorStatusEvent(ParkingMonitorStatusEvent event) {

    }

    @Override
    public void onStartUploadAudioAlbumEvent(StartUploadAudioAlbumEvent event) {
        Logger.i(TAG,"onStartUploadAudioAlbumEvent");
    }

    @Override
    public void onAudioAlbumUploadingEvent(AudioAlbumUploadingEvent event) {

    }

    @Override
    public void onAudioAlbumUploadFinishEvent(AudioAlbumUploadFinishEvent event) {
        Logger.i(TAG,"onAudioAlbumUploadFinishEvent");
        // After an audio album upload finishes, shows the success hint and starts the
        // AudioAlbumUploadTimer countdown with a null argument; a WebSocket message of type 4001
        // later clears that timer in onWsReceivedMessageEvent.
        hintMessage(this,R.string.alarm_audio_upload_success);
        AudioAlbumUploadTimer.sendAudioAlbumCountDown(null);
    }

    @Override
    public void onAudioAlbumUploadErrorEvent(AudioAlbumUploadErrorEvent event) {

    }

    //----------------------------IDownloadEventListener----------------------------------//

    @Override
    public void onStartDownloadEvent(StartDownloadEvent event) {
    }

    /**
     * Download progress, failure and cancel callbacks are empty defaults; only completion is
     * handled here.
     */
    @Override
    public void onDownloadingEvent(DownloadingEvent event) {
    }

    @Override
    public void onDownloadFinishEvent(DownloadFinishEvent event) {
        // The event's extra field carries the device id and its fileVersion carries the version
        // code, matching the fields given when the download was queued; the saved file is always
        // dir joined with fileName.
        final String url = event.url;
        final String type = event.type;
        final String saveDir = event.dir;
        final String deviceId = event.extra;
        final String fileName = event.fileName;
        final String versionCode = event.fileVersion;
        // Routes on the type string given when the download was queued. "apk" installs at once,
        // "device_pkg" hands the absolute path to the overridable hook, "system_fw" calls its
        // hook, and any other type is ignored. For example, dir "/data/apk" and fileName "c1.apk"
        // give "/data/apk/c1.apk".
        if ("apk".equals(type)) {
            // 下载完毕，自动安装最新 app
            BaseUtil.installApk(this, "cc.evdedor.c1.youtu.fileProvider", new File(saveDir, fileName));
        } else if ("device_pkg".equals(type)) {    // 设备端安装包
            handleDevicePkgDownloadFinish(deviceId, url, new File(saveDir, fileName).getAbsolutePath(), versionCode);
        } else if ("system_fw".equals(type)) {
            handleSystemFwDownloadFinish();
        }
    }

    @Override
    public void onDownloadFailureEvent(DownloadFailureEvent event) {
    }

    @Override
    public void onDownloadCancelEvent(DownloadCancelEvent event) {
    }


    //----------------------------IDeviceVersionEventListener----------------------------------//
    @Override
    public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
    }

    /**
     * Most device-version callbacks are empty. Only the latest-version prompts, the package
     * download finish, and the package upload finish and fail events produce UI in this class.
     */
    @Override
    public void onClearUploadDevicePkgEvent() {
    }

    @Override
    public void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
    }


    @Override
    public void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
    }

    @Override
    public void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
    }



    @Override
    public void onDevicePkgUploadingEvent(DevicePkgUploadingEvent event) {
    }

    @Override
    public void onPromptDeviceLatestVersionEvent(PromptDeviceLatestVersionEvent event) {
        showPromptDeviceLatestVersionUi(event);
    }

    @Override
    public void onPromptDevicePkgDownloadFinishEvent(DevicePkgDownloadFinishEvent event) {
        // A null event or an empty device list returns before any dialog, so the prompt never
        // appears without devices.
        if (event == null) {
            return;
        }
        List<String> deviceIdList = event.devices;
        if (ContainerUtil.isEmpty(deviceIdList)) {
            return;
        }
        showPromptDevicePkgDownloadFinishUi((ArrayList<String>) deviceIdList);
    }

    @Override
    public void onUploadDevicePkgAfterSdcardOkEvent(UploadDevicePkgAfterSdcardOkEvent event) {
    }

    @Override
    public void onStartUploadDevicePkgEvent(StartUploadDevicePkgEvent event) {
    }

    @Override
    public void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event) {
        Logger.i(TAG, "onFoundDeviceLatestVersionEvent : " + event.toString());
        // Goes to the FoundDeviceLatestVersionEvent overload, which also requires isPrompt to be
        // true before showing anything.
        showPromptDeviceLatestVersionUi(event);
    }

    @Override
    public void onDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent event) {
        // Shows the upgrading dialog first, then starts the package-upload countdown for the
        // device id carried by the event.
        showPromptDeviceUpgradingUi();
        DevicePkgUploadTimer.sendPkgUploadCountDown(event.deviceId);
    }

    @Override
    public void onDevicePkgUploadFailEvent(DevicePkgUploadFailEvent event) {
        if (event == null) {
            return;
        }
        // The fail message is passed on to the dialog as given, without an emptiness check.
        showPromptDevicePkgUploadFailUi(event.failMessage);
    }

    //------------------------------------------IWebSocketEventListener-------------------------------//
    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
    }

    /**
     * Connection lifecycle callbacks are empty defaults; only received messages are acted on in
     * this class.
     */
    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent event) {
    }

    @Override
    public void onPromptWsFailedEvent(PromptWsFailedEvent event) {
    }

    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
        String messageText = event.message;
        Logger.i(TAG, "messageText : " + messageText);
        // Converts the raw text into a typed message; a null result from WsMessageParser ends
        // handling.
        BaseDeviceWsMessage message = WsMessageParser.parseMessage(messageText);
        if (message == null) {
            return;
        }
        // Dispatch is by the numeric type field, and each branch casts to the message class it
        // expects: 1002 to ServerCloseMessage, 3000 to SdcardMessage, 4001 to
        // AudioAlbumPkgMessage. A message of any other type is only logged.
        if (message.type == 1002) {
            showPromptServerCloseWebSocketUi((ServerCloseMessage) message);
            return;
        }

        if (message.type == 3000) {
            showPromptSdcardStatusUi((SdcardMessage) message);
            return;
        }

        if (message.type == 4001) {
            // Clears the audio album timer started in onAudioAlbumUploadFinishEvent before
            // reporting the result.
            AudioAlbumUploadTimer.clear();
            AudioAlbumPkgMessage audioAlbumMessage = (AudioAlbumPkgMessage)message;
            // Code 0 shows the success hint; any other code is formatted into the error string, so
            // code 7 shows the error text with 7 in it.
            if (audioAlbumMessage.code == 0) {
                hintMessage(this,R.string.alarm_audio_upgrade_success);
            }else {
                hintMessage(this,this.getString(R.string.alarm_audio_upgrade_error, audioAlbumMessage.code));
            }
            return;
        }
    }

//-----------------------------------IAlbumDownloadEventListener----------------------------------//
    @Override
    public void onAlbumStartDownloadEvent(AlbumStartDownloadEvent event) {
        // The album download callbacks only log the event.
        Logger.i(TAG, "onAlbumStartDownloadEvent : " + event.toString());
    }

    @Override
    public void onAlbumDownloadingEvent(AlbumDownloadingEvent event) {
        Logger.i(TAG, "onAlbumDownloadingEvent : " + event.toString());
    }

    @Override
    public void onAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event) {
        Logger.i(TAG, "onAlbumDownloadFinishEvent : " + event.toString());
    }

    @Override
    public void onAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event) {
        Logger.i(TAG, "onAlbumDownloadFailureEvent : " + event.toString());
    }

    @Override
    public void onAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event) {
        Logger.i(TAG, "onAlbumDownloadCancelEvent : " + event.toString());
    }

    //-----------------------------------------Base--------------------------------------------//
    @Override
    public void showPromptDeviceLatestVersionUi(PromptDeviceLatestVersionEvent event) {
        // Shows the latest-version dialog whenever the event lists at least one device; unlike the
        // FoundDeviceLatestVersionEvent overload, there is no isPrompt check.
        if (event == null) {
            return;
        }
        List<String> deviceIdList = event.devices;
        if (ContainerUtil.isEmpty(deviceIdList)) {
            return;
        }
        DeviceVersionUiUtil.promptDeviceLatestVersionDialog(this, event.devices, event.newVersionLog);
    }

    @Override
    public void showPromptDeviceLatestVersionUi(FoundDeviceLatestVersionEvent event) {
        if (event == null) {
            return;
        }
        List<String> deviceIdList = event.devices;
        if (ContainerUtil.isEmpty(deviceIdList)) {
            return;
        }
        // A found-latest event with isPrompt false returns here, so it reaches only the caller's
        // log line and no dialog.
        if (!event.isPrompt) {
            return;
        }
        DeviceVersionUiUtil.promptDeviceLatestVersionDialog(this, event.devices, event.newVersionLog);
    }

    @Override
    public void showPromptDevicePkgDownloadFinishUi(List<String> devices) {
        // An empty device list shows nothing.
        if (ContainerUtil.isEmpty(devices)) {
            return;
        }
        DeviceVersionUiUtil.promptDevicePkgDownloadFinishDialog(this, devices);
    }

    @Override
    public void showPromptDeviceUpgradingUi() {
        DeviceVersionUiUtil.promptDeviceUpgradingDialog(this);
    }

    @Override
    public void showPromptDevicePkgUploadFailUi(String failMessage) {
        DeviceVersionUiUtil.promptDevicePkgUploadFailDialog(this, failMessage);
    }

    @Override
    public void showPromptServerCloseWebSocketUi(ServerCloseMessage serverCloseMessage) {
        if (serverCloseMessage == null) {
            return;
        }
        // Each close code from 1 to 5 selects its own hint string; any other code shows no hint at
        // all.
        if (serverCloseMessage.code == 1) {
            hintMessage(this, R.string.kicked_off_hint);
        }else if (serverCloseMessage.code == 2) {
            hintMessage(this, R.string.clear_authorization_hint);
        }else if (serverCloseMessage.code == 3) {
            hintMessage(this, R.string.restart_device_hint);
        }else if (serverCloseMessage.code == 4) {
           hintMessage(this, R.string.shutdown_device_hint);
        }else if (serverCloseMessage.code == 5) {
           hintMessage(this, R.string.restore_setting_hint);
        }
    }

    @Override
    public void showPromptWebSocketFailUi(String reason) {
        // The reason is formatted into the message string. This dialog only offers confirm, which
        // just dismisses it, unlike showPromptWsFailedUi, which offers a reconnect.
        String tipTitle = getString(R.string.web_socket_fail);
        String tipMessage = getString(R.string.web_socket_fail_reason, reason);
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(tipTitle)
                .setMessage(tipMessage)
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void showPromptSdcardStatusUi(SdcardMessage sdcardMessage) {
        if (sdcardMessage == null) {
            return;
        }
        String status = sdcardMessage.status;
        // Only the statuses "format_ok" and "ok" are acted on; any other SD card status does
        // nothing here.
        if ("format_ok".equals(status) || "ok".equals(status)) {
            // SD 卡正常或格式化成功
            UploadDevicePkgAfterSdcardOkEvent event = DeviceVersionManager.getInstance(this).getUploadDevicePkgAfterSdcardFormatSuccessEvent();
            if (event == null) {
                return;
            }
            String deviceId = event.deviceId;
            String url = event.downloadUrl;
            String versionCode = event.newVersion;
            // All three fields must be non-empty because the dialog below is given the device id,
            // the download URL and the new version.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(url) || TextUtils.isEmpty(versionCode)) {
                return;
            }
            boolean isWsConnected = DeviceWebSocketManager.getInstance(this).isWebSocketConnected();
            String currentDeviceId = DeviceManager.getInstance().getCurrentDeviceId();
            // The dialog appears only when the WebSocket is connected and the event's device is
            // the current device. For example, a stored event for device B while device A is
            // current shows nothing.
            if (isWsConnected && deviceId.equals(currentDeviceId)) {
                DeviceVersionUiUtil.promptDevicePkgUploadAfterSdcardFormatSuccessDialog(this, event.deviceId, event.downloadUrl, event.newVersion);
            }
        }
    }

    @Override
    public void showPromptWsFailedUi(String reason) {
        // An empty reason shows no dialog. Otherwise confirm passes the reason to
        // Router.startConnGuideForReconnect, while cancel only dismisses.
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        String tipTitle = getString(R.string.web_socket_fail);
        String tipMessage = getString(R.string.web_socket_fail_is_reconnect);
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(tipTitle)
                .setMessage(tipMessage)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    Router.startConnGuideForReconnect(this, reason);
                }).show();
    }

    /**
     * Package-private and reached from device401Receiver; its single confirm button only dismisses
     * the alert.
     */
    void show401Alert() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.connect_device_retry)
                .addAction(R.string.confirm,  (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }
}
