/*
 * Lists devices with their firmware package state and turns a tap on each row into a download,
 * pause, upload, version check or reconnect. Data comes from DeviceVersionManageViewModel through
 * LiveData observers registered in onCreate, and the full list is requested once, on the first
 * onResume. After that, download, upload and WebSocket callbacks inherited from BaseActivity
 * update single rows in the adapter: download rows are matched by download URL and upload rows by
 * device id. Before an upload to the device currently connected over WebSocket, its SD card status
 * is checked. A bad card opens a dialog that binds DeviceMemoryCardService and sends it an init
 * request over Messengers, using mUploadDevice for the package details.
 */
package cc.evdedor.c1.deviceNew.version;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.DeviceMemoryCardService;
import cc.evdedor.c1.device.systemFw.SystemFwActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.connection.Router;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFailEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadingEvent;
import cc.evdedor.c1.deviceNew.version.event.StartUploadDevicePkgEvent;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c2.business.connection.C2ConnRouter;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

/**
 * The IDeviceVersionView methods at the end are also called from inside this class, by
 * parseDeviceVersionManages and the WebSocket callbacks.
 */
public class DeviceVersionManageActivity extends BaseActivity implements IDeviceVersionView {

    private static final String TAG = "_" + DeviceVersionManageActivity.class.getSimpleName();
    private View cut_top;
    private RecyclerView recyclerView;
    private DeviceVersionManageAdapter adapter;

    /**
     * True only until the first onResume, so later returns to this screen do not refetch the list
     * and rows are kept current by events instead; a new activity instance starts with true again.
     */
    private boolean isNeedRequest = true;

    private Dialog loadingDialog;
    private DeviceVersionManageViewModel viewModel;
    /**
     * Last row handed to uploadDevicePkg; read later by sendInitMemoryCardMessage, so it must be
     * set before initMemoryCard can run.
     */
    private DeviceVersionManage mUploadDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_version_manage);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        cut_top = findViewById(R.id.cut_top);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //防止数据刷新的时候出现item闪烁
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter = new DeviceVersionManageAdapter(this));
        // Status 1, 5 and 6 start a download, 3 pauses it, 4 and 10 upload, 11 re-queries the row,
        // and 13 reconnects; status 2 and any other value do nothing. For example, a tap on a row
        // in status 3 calls pauseDownloadDevicePkg.
        adapter.setProgressAndStatusLayoutClickListener((v, deviceVersionManage) -> {
            if (deviceVersionManage.status == 1) {
                downloadDevicePkg(deviceVersionManage);
            } else if (deviceVersionManage.status == 2) {
                // no action for this status
            } else if (deviceVersionManage.status == 3) {
                pauseDownloadDevicePkg(deviceVersionManage);
            } else if (deviceVersionManage.status == 4) {
                uploadDevicePkg(deviceVersionManage);
            } else if (deviceVersionManage.status == 5) {
                downloadDevicePkg(deviceVersionManage);
            } else if (deviceVersionManage.status == 6) {
                downloadDevicePkg(deviceVersionManage);
            } else if (deviceVersionManage.status == 10) {
                uploadDevicePkg(deviceVersionManage);
            } else if (deviceVersionManage.status == 11) {
                checkDeviceRealVersion(deviceVersionManage);
            } else if (deviceVersionManage.status == 13) {
                reconnectDevice(deviceVersionManage);
            }
        });

        findViewById(R.id.btn_system_fw).setOnClickListener(v -> startActivity(new Intent(this, SystemFwActivity.class)));

        // Observers are registered after the adapter exists, because every parse method writes
        // into it.
        viewModelInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDeviceVersionManages();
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
        // ViewModelProviders.of(this) scopes the view model to this activity, and each observer
        // below is tied to the activity lifecycle, so delivery stops once it is destroyed.
        viewModel = ViewModelProviders.of(this).get(DeviceVersionManageViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        viewModel.getDeviceVersionManageLiveData().observe(this, this::parseDeviceVersionManages);
        viewModel.getOneDeviceVersionManageLiveData().observe(this, this::parseOneDeviceVersionManage);
        viewModel.getSendCountDownLiveData().observe(this, this::parseCountDown);
    }

    private void getDeviceVersionManages() {
        if (isNeedRequest) {
            // The flag is cleared right after the request is made, not when the result arrives, so
            // a failed load is not retried by later resumes.
            viewModel.getDeviceVersionManages(this);
            isNeedRequest = false;
        }
    }

    /**
     * Null means no WebSocket link; showWebSocketConnectedUi treats null or empty as "no row to
     * mark".
     */
    private String getWebSocketConnectedDeviceId() {
        if (DeviceWebSocketManager.getInstance(this).isWebSocketConnected()) {
            return DeviceManager.getInstance().getCurrentDeviceId();
        }
        return null;
    }

    private void checkDeviceRealVersion(DeviceVersionManage deviceVersionManage) {
        // The answer comes back through the single-row LiveData into parseOneDeviceVersionManage.
        viewModel.getDeviceVersionManage(this, deviceVersionManage);
    }

    private void reconnectDevice(DeviceVersionManage deviceVersionManage) {
        // C2L and C2M are compared case-insensitively and routed to C2ConnRouter; every other
        // type, including null, goes to Router. uploadDevicePkg uses the same split.
        if ("C2L".equalsIgnoreCase(deviceVersionManage.deviceType) || "C2M".equalsIgnoreCase(deviceVersionManage.deviceType)) {
            C2ConnRouter.startConnGuideForConnectDevice(this, deviceVersionManage.deviceId);
        } else {
            Router.startConnGuideForConnectDevice(this, deviceVersionManage.deviceId);
        }
        // The screen closes so the connection guide replaces it; coming back creates a fresh
        // instance that loads the list again.
        finish();
    }

    private void parseLoadDataStatus(LoadDataStatus loadDataStatus) {
        if (loadDataStatus == null) {
            return;
        }
        // The dialog reference is kept so the later unloading state can dismiss it; other status
        // values are ignored.
        if (loadDataStatus == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (loadDataStatus == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    /**
     * On success the whole adapter list is replaced, then state held outside the rows is laid on
     * again: the connected device flag, plus upload countdowns and devices awaiting reconnect from
     * DevicePkgUploadTimer. On failure, hintThrowable reports the error.
     */
    private void parseDeviceVersionManages(LoadDataResult<List<DeviceVersionManage>> deviceVersionManageLoadDataResult) {
        if (deviceVersionManageLoadDataResult == null) {
            return;
        }
        if (deviceVersionManageLoadDataResult.isLoadSuccess()) {
            adapter.setData(deviceVersionManageLoadDataResult.getResult());
            // Zero rows hides cut_top (GONE); one or more shows it.
            cut_top.setVisibility(adapter.getData().size() == 0 ? View.GONE : View.VISIBLE);

            String deviceId = getWebSocketConnectedDeviceId();
            showWebSocketConnectedUi(deviceId);
            //显示倒计时
            List<DevicePkgUploadTimer.PkgUploadCountDown> pkgUploadCountDowns = DevicePkgUploadTimer.getPkgUploadCountDowns();
            showUploadFinishCountDownUi(pkgUploadCountDowns);
            //显示重连
            List<String> deviceIds = DevicePkgUploadTimer.getWaitingReconnectDevices();
            showReconnectUi(deviceIds);
        } else {
            hintThrowable(this, deviceVersionManageLoadDataResult.getThrowable());
        }
    }

    /**
     * The refreshed row replaces its old copy in the adapter. If it comes back in status 1, a
     * download starts at once, so a status 11 tap that returns status 1 continues without a second
     * tap. A failed result is ignored here.
     */
    private void parseOneDeviceVersionManage(LoadDataResult<DeviceVersionManage> deviceVersionManageLoadDataResult) {
        if (deviceVersionManageLoadDataResult == null) {
            return;
        }
        if (deviceVersionManageLoadDataResult.isLoadSuccess()) {
            DeviceVersionManage oldDeviceVersionManage = deviceVersionManageLoadDataResult.getResult();
            adapter.setNewDeviceVersionManage(deviceVersionManageLoadDataResult.getResult());
            if (oldDeviceVersionManage != null && oldDeviceVersionManage.status == 1) {
                downloadDevicePkg(deviceVersionManageLoadDataResult.getResult());
            }
        }
    }

    private void parseCountDown(List<DevicePkgUploadTimer.PkgUploadCountDown> pkgUploadCountDowns) {
        // Each emitted countdown list goes to the adapter unchanged.
        showUploadFinishCountDownUi(pkgUploadCountDowns);
    }

    private void downloadDevicePkg(DeviceVersionManage deviceVersionManage) {
        Logger.d(TAG, "downloadDevicePkg deviceVersionManage : " + deviceVersionManage);
        viewModel.downloadDevicePkg(this, deviceVersionManage);
    }

    private void pauseDownloadDevicePkg(DeviceVersionManage deviceVersionManage) {
        viewModel.pauseDownloadDevicePkg(this, deviceVersionManage);
        // The row is shown as paused at once; onDownloadCancelEvent later sets the same status by
        // URL.
        adapter.setDownloadPauseStatus(deviceVersionManage);
    }

    private void uploadDevicePkg(DeviceVersionManage uploadDevice) {
        // Stored before any check so that the dialog path, which ends in
        // sendInitMemoryCardMessage, can still read the package details.
        mUploadDevice = uploadDevice;
        String info = "isWebSocketConnected:" + DeviceWebSocketManager.getInstance(this).isWebSocketConnected()
                + ",connectDeviceId:" + DeviceManager.getInstance().getCurrentDeviceId()
                + ",sdcardStatus:" + DeviceManager.getInstance().getSdcardStatus();
        Logger.i(TAG, info);
        String deviceId = uploadDevice.deviceId;
        String newVersion = uploadDevice.newVersion;
        String downloadUrl = uploadDevice.downloadUrl;
        // Connected to this very C1 device: its SD card is checked first, as the auth screens do.
        String sdcardStatus = DeviceManager.getInstance().getSdcardStatus();
        // The SD card is checked only when a WebSocket is up and this row is the connected device;
        // a null deviceId or any other device skips straight to the connection guide.
        if (DeviceWebSocketManager.getInstance(this).isWebSocketConnected() && deviceId != null
                && deviceId.equals(DeviceManager.getInstance().getCurrentDeviceId())) {
            // error and format_fail, and unformatted, open the init dialog; absent and formating
            // show a hint and queue the upload; each of these returns without uploading. Any other
            // status, null included, falls through to the upload.
            if ("error".equals(sdcardStatus) || "format_fail".equals(sdcardStatus)) {
                showInitMemoryCardDialog(getString(R.string.sdcard_error));
                return;
            } else if ("unformatted".equals(sdcardStatus)) {
                showInitMemoryCardDialog(getString(R.string.please_format_sdcard));
                return;
            } else if ("absent".equals(sdcardStatus) || "formating".equals(sdcardStatus)) {
                hintMessage(this, "absent".equals(sdcardStatus) ? R.string.without_sdcard : R.string.sdcard_formatting);
                // Instead of starting now, the upload is handed to DeviceVersionManager as a
                // pending event tied to this row's id, URL and version.
                sendUploadDevicePkgAfterSdcardOkEvent(uploadDevice);
                return;
            }
        }
        // mUploadDevice is the same object as uploadDevice at this point, so the type check uses
        // this row.
        if ("C2L".equalsIgnoreCase(mUploadDevice.deviceType) || "C2M".equalsIgnoreCase(mUploadDevice.deviceType)) {
            C2ConnRouter.startConnForUploadDevicePkg(this, deviceId, newVersion, downloadUrl);
        } else {
            Router.startConnGuideForUploadDevicePkg(this, deviceId, newVersion, downloadUrl);
        }
    }

    private void sendUploadDevicePkgAfterSdcardOkEvent(DeviceVersionManage deviceVersionManage) {
        // A null row sends nothing; the event constructor takes id, URL and version in that order.
        if (deviceVersionManage == null) {
            return;
        }
        String deviceId = deviceVersionManage.deviceId;
        String downloadUrl =  deviceVersionManage.downloadUrl;
        String newVersion = deviceVersionManage.newVersion;
        UploadDevicePkgAfterSdcardOkEvent event = new UploadDevicePkgAfterSdcardOkEvent(deviceId, downloadUrl, newVersion);
        DeviceVersionManager.getInstance(this).notifyUploadDevicePkgAfterSdcardOkEvent(event);
    }

    private void showInitMemoryCardDialog(String msg) {
        // Back dismisses the dialog but an outside touch does not; the init action closes the
        // dialog before starting initMemoryCard.
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(msg)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.init_sdcard, (dialog, index) -> {
                    dialog.dismiss();
                    initMemoryCard();
                })
                .show();
    }

    /**
     * Null means not bound. It is set in onServiceConnected and cleared in unbindService, and
     * initMemoryCard uses it to choose between binding and sending directly.
     */
    Messenger mService;
    /**
     * Passed as replyTo so the service's answers arrive in MessageHandler, on the looper of the
     * thread that built this activity.
     */
    private Messenger mClientMessenger = new Messenger(new MessageHandler(DeviceVersionManageActivity.this));
    /**
     * Binding is asynchronous, so after the first init tap the request is sent from here once the
     * binder arrives.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("onServiceConnected name " + name);

            mService = new Messenger(service);
            sendInitMemoryCardMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("onServiceDisconnected " + name);
            // Drops the binding when the service goes away, so the next init tap binds afresh.
            unbindService();
        }
    };

    /**
     * Static, holding only the Context given at construction; here that is this activity, used to
     * show the toast.
     */
    private static class MessageHandler extends Handler {

        private Context context;

        public MessageHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 80: result of the memory card initialisation from the service
            if (msg.what == 80) {
                String command = msg.getData().getString("msg");
                System.out.println("receive message from service: " + msg.getData().getString("msg"));
                // Only the failure result produces a toast; a null command, success or any other
                // text is just printed.
                if (command != null && command.equals("Result_Init_Memory_Card_Failed")) {
                    ToastUtil.shortToast(context, R.string.sdcard_format_fail);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }


    private void sendInitMemoryCardMessage() {
        // 81: ask the service to initialise the memory card
        Message msg = Message.obtain(null, 81);
        Bundle bundle = new Bundle();
        bundle.putString("msg", "Action_Init_Memory_Card");
        // With no upload row stored, the message carries the action string alone.
        if (mUploadDevice != null) {
            bundle.putString("deviceId", mUploadDevice.deviceId);
            bundle.putString("downloadUrl", mUploadDevice.downloadUrl);
            bundle.putString("newVersion", mUploadDevice.newVersion);
        }

        msg.setData(bundle);
        msg.replyTo = mClientMessenger;
        try {
            // mService must be non-null here; both callers ensure it. If the remote send fails,
            // the stack trace is printed and the request is dropped.
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



    /**
     * Package-private and distinct from Context.unbindService(ServiceConnection) by its empty
     * argument list. mService is cleared first, so a second call, e.g. onDestroy after a
     * disconnect, does nothing.
     */
    void unbindService() {
        if(mService != null) {
            mService = null;
            unbindService(mConnection);
        }
    }

    private void initMemoryCard() {
        if (mService == null) {
            Intent intent = new Intent(this, DeviceMemoryCardService.class);
            // BIND_AUTO_CREATE starts the service if it is not running; the message is sent from
            // onServiceConnected.
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            sendInitMemoryCardMessage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding, if any, when the screen goes away; with no binding it does
        // nothing.
        unbindService();
    }


    @Override
    protected void handleDevicePkgDownloadFinish(String installKey, String downloadUrl, String deviceId, String newVersion) {
        super.handleDevicePkgDownloadFinish(installKey, downloadUrl, deviceId, newVersion);
        // BaseActivity handles the finished package first, then the row whose download URL matches
        // is marked finished.
        adapter.setDownloadFinishStatus(downloadUrl);
    }

    @Override
    public void onStartDownloadEvent(StartDownloadEvent startDownloadEvent) {
        super.onStartDownloadEvent(startDownloadEvent);
        String downloadUrl = startDownloadEvent.url;
        // Download callbacks find rows by URL, so rows sharing a URL are updated by the same
        // event.
        adapter.setConnectServerToDownloadStatus(downloadUrl);
    }

    @Override
    public void onDownloadingEvent(DownloadingEvent downloadingEvent) {
        super.onDownloadingEvent(downloadingEvent);
        String downloadUrl = downloadingEvent.url;
        double progressPre = downloadingEvent.progressPre;
        // progressPre is passed through as-is; its scale is whatever DownloadingEvent carries.
        adapter.setDownloadingStatus(downloadUrl, progressPre);
    }

    @Override
    public void onDownloadFinishEvent(DownloadFinishEvent downloadFinishEvent) {
        super.onDownloadFinishEvent(downloadFinishEvent);
        String downloadUrl = downloadFinishEvent.url;
        adapter.setDownloadFinishStatus(downloadUrl);
    }

    @Override
    public void onDownloadFailureEvent(DownloadFailureEvent downloadFailureEvent) {
        super.onDownloadFailureEvent(downloadFailureEvent);
        String downloadUrl = downloadFailureEvent.url;
        String failureMessage = downloadFailureEvent.failureMessage;
        adapter.setDownloadFailStatus(downloadUrl);
        // The row is marked failed before the failure message is shown by DeviceVersionUiUtil.
        DeviceVersionUiUtil.promptDevicePkDownloadFailure(this, failureMessage);
    }

    @Override
    public void onDownloadCancelEvent(DownloadCancelEvent downloadCancelEvent) {
        super.onDownloadCancelEvent(downloadCancelEvent);
        String downloadUrl = downloadCancelEvent.url;
        adapter.setDownloadPauseStatus(downloadUrl);
    }

    /**** WebSocket事件回调 ****/
    @Override
    public void onWsConnectedEvent(WsConnectedEvent wsConnectedEvent) {
        // Connect events only reach BaseActivity; rows learn about a connected device when
        // parseDeviceVersionManages reloads the list.
        super.onWsConnectedEvent(wsConnectedEvent);
    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent wsDisconnectedEvent) {
        super.onWsClosedEvent(wsDisconnectedEvent);
        // Null events stop after the base handling; otherwise the connected row is cleared, as in
        // onWsFailedEvent.
        if (wsDisconnectedEvent == null) {
            return;
        }
        showWebSocketDisconnectedUi();
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent wsFailedEvent) {
        super.onWsFailedEvent(wsFailedEvent);
        if (wsFailedEvent == null) {
            return;
        }
        showWebSocketDisconnectedUi();
    }

    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent wsReceivedMessageEvent) {
        super.onWsReceivedMessageEvent(wsReceivedMessageEvent);
    }

    /**** 上传升级文件事件回调 ****/
    @Override
    public void onStartUploadDevicePkgEvent(StartUploadDevicePkgEvent startUploadDevicePkgEvent) {
        super.onStartUploadDevicePkgEvent(startUploadDevicePkgEvent);
        // Upload callbacks key rows by device id, so events with a null or empty id are ignored.
        if (startUploadDevicePkgEvent != null && !TextUtils.isEmpty(startUploadDevicePkgEvent.deviceId)) {
            String deviceId = startUploadDevicePkgEvent.deviceId;
            adapter.setConnectServerToUploadStatus(deviceId);
        }
    }

    @Override
    public void onDevicePkgUploadingEvent(DevicePkgUploadingEvent devicePkgUploadingEvent) {
        super.onDevicePkgUploadingEvent(devicePkgUploadingEvent);
        if (devicePkgUploadingEvent != null && !TextUtils.isEmpty(devicePkgUploadingEvent.deviceId)) {
            String deviceId = devicePkgUploadingEvent.deviceId;
            double uploadProgress = devicePkgUploadingEvent.uploadProgress;
            adapter.setUploadingStatus(deviceId, uploadProgress);
        }
    }

    @Override
    public void onDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent devicePkgUploadFinishEvent) {
        super.onDevicePkgUploadFinishEvent(devicePkgUploadFinishEvent);
        if (devicePkgUploadFinishEvent != null && !TextUtils.isEmpty(devicePkgUploadFinishEvent.deviceId)) {
            String deviceId = devicePkgUploadFinishEvent.deviceId;
            adapter.setUploadFinishStatus(deviceId);
        }
    }

    @Override
    public void onDevicePkgUploadFailEvent(DevicePkgUploadFailEvent devicePkgUploadFailEvent) {
        super.onDevicePkgUploadFailEvent(devicePkgUploadFailEvent);
        if (devicePkgUploadFailEvent != null && !TextUtils.isEmpty(devicePkgUploadFailEvent.deviceId)) {
            String deviceId = devicePkgUploadFailEvent.deviceId;
            adapter.setUploadFailStatus(deviceId);
        }
    }

    @Override
    public void showWebSocketConnectedUi(String connectedDeviceId) {
        if (TextUtils.isEmpty(connectedDeviceId)) {
            return;
        }
        List<DeviceVersionManage> deviceVersionManages = adapter.getData();
        if (!ContainerUtil.isEmpty(deviceVersionManages)) {
            for (int i = 0; i < deviceVersionManages.size(); i++) {
                DeviceVersionManage deviceVersionManage = deviceVersionManages.get(i);
                if (connectedDeviceId.equals(deviceVersionManage.deviceId)) {
                    deviceVersionManage.isWebSocketConnected = true;
                    return;
                }
            }
        }
    }

    @Override
    public void showWebSocketDisconnectedUi() {
        List<DeviceVersionManage> deviceVersionManages = adapter.getData();
        if (!ContainerUtil.isEmpty(deviceVersionManages)) {
            for (int i = 0; i < deviceVersionManages.size(); i++) {
                DeviceVersionManage deviceVersionManage = deviceVersionManages.get(i);
                if (deviceVersionManage.isWebSocketConnected) {
                    deviceVersionManage.isWebSocketConnected = false;
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void showUploadFinishCountDownUi(List<DevicePkgUploadTimer.PkgUploadCountDown> pkgUploadCountDowns) {
        // The adapter receives the whole countdown list and matches it to its rows.
        adapter.setPkgUploadCountDownStatus(pkgUploadCountDowns);
    }

    @Override
    public void showReconnectUi(List<String> devices) {
        // Takes the ids of devices awaiting reconnect from DevicePkgUploadTimer; a row tapped in
        // status 13 goes to reconnectDevice.
        adapter.setReconnectStatus(devices);
    }
}
