/*
 * Runs the device "checkup" screen as a state machine kept in diagnoseStatusCode: first the user
 * joins the device's Wi-Fi, then a version request confirms the device answers, then a run starts.
 * A run goes through a fixed chain of ViewModel LiveData callbacks: device base info, a download
 * speed test, an upload speed test that re-sends the downloaded file, the server's list of
 * diagnose items, one result per item, and an end signal. After the end signal the fragment adds a
 * location row and shows only the failed items. Each step's reply arrives through an observer, and
 * the parse method for it starts the next request. The full result list is stored in the
 * activity-scoped ViewModel, where the upload button reads it.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.AnimatorUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.systemFw.C8VersionHttpResponse;
import cc.evdedor.c1.download.DownloadHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c1.youtu.R;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.List;

/**
 * 体检Fragment
 */
public class DeviceDiagnoseFragment extends BaseFragment implements IDeviceDiagnoseView, View.OnClickListener {

    private static final String TAG = "DeviceDiagnoseFragment";
    ImageView iv_diagnosing_rotate;
    TextView tv_diagnose_status;
    Button btn_diagnose;
    TextView tv_diagnose_title;
    TextView tv_to_diagnose_result;
    RecyclerView recyclerView;
    Button btn_upload_diagnose;
    TextView tv_upload_message;
    /**
     * Rotation animator for the ring icon; its end listener starts it again, so it loops until
     * stopRotateAnim removes that listener.
     */
    private Animator rotateAnimator;
    LinearLayoutManager layoutManager;
    DeviceDiagnoseAdapter adapter;
    ObjectAnimator animationY;
    DiagnoseViewModel viewModel;
    ImageView iv_center_cube;
    LocationTool locationTool;
    Dialog loadingDialog;
    /**
     * Screen state: 0 not connected, 1 sent to Wi-Fi settings and waiting for a version check, 2
     * device answered and ready, 3 run in progress, 4 run finished, 5 run failed. onResume,
     * clickDeviceDiagnose and the parse methods all branch on it.
     */
    int diagnoseStatusCode = 0;
    /**
     * Each flag is set once and never cleared, so the fragment asks for permission or for GPS at
     * most once per instance; after that, a run starts without location.
     */
    Boolean requestedGPSPermission = false;
    Boolean requestedOpenGPS = false;
    /**
     * Request code passed with the location-settings intent and the permission request, and
     * compared in onRequestPermissionsResult (the activity asks, DeviceDiagnoseActivity passes the
     * result on).
     */
    int GPS_LOCATION_REQUEST_CODE = 2020;

    /**
     * Wall-clock milliseconds around each speed-test transfer; the differences become the
     * durations used for the speeds.
     */
    private long startDownloadTime;
    private long endDownloadTime;
    private long startUploadTime;
    private long endUploadTime;
    /**
     * Path of the file the download test saved; the upload test sends that same file, so both
     * speeds are measured on one byte count.
     */
    private String uploadToTestSpeedFilepath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are registered once per fragment, with the fragment as lifecycle owner, so a
        // view re-created on return from the result screen adds no second set replaying each
        // step's last value; the ViewModel itself is scoped to the activity, so its data outlives
        // this fragment.
        viewModelInit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_diagnosing_rotate = view.findViewById(R.id.iv_diagnosing_rotate);
        tv_diagnose_status = view.findViewById(cc.evdedor.c1.R.id.tv_diagnose_status);
        btn_diagnose = view.findViewById(R.id.btn_diagnose);
        btn_diagnose.setOnClickListener(this);
        tv_diagnose_title = view.findViewById(cc.evdedor.c1.R.id.tv_diagnose_title);
        tv_to_diagnose_result = view.findViewById(cc.evdedor.c1.R.id.tv_to_diagnose_result);
        tv_to_diagnose_result.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout manager is kept in a field as well as set on the list.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        // Adds a 2 dp margin between result rows.
        recyclerView.addItemDecoration(new MarginDecoration(DisplayUtil.dip2px(getContext(), 2)));

        recyclerView.setAdapter(adapter = new DeviceDiagnoseAdapter());
        btn_upload_diagnose = view.findViewById(cc.evdedor.c1.R.id.btn_upload_diagnose);
        btn_upload_diagnose.setOnClickListener(this);

        tv_upload_message = view.findViewById(cc.evdedor.c1.R.id.tv_upload_message);
        // Stays hidden until an upload reply with code 0 fills in its request id.
        tv_upload_message.setVisibility(View.GONE);

        iv_center_cube = view.findViewById(R.id.iv_center_cube);
    }

    @Override
    protected int getContentId() {
        return cc.evdedor.c1.R.layout.fragment_device_diagnose;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from Wi-Fi settings with state 1 asks the device for its version, and
        // parseC8Version moves to state 2 only on code 200. States 3, 4 and 5 leave the screen as
        // it is, so a running or finished run is not reset by a resume.
        if (diagnoseStatusCode == 0) {
            showNotConnectDeviceUi();
        } else if (diagnoseStatusCode == 1) {
            getC8Version();
        } else if (diagnoseStatusCode == 2) {
            showStartDiagnoseUi();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three clickable views, told apart by identity.
        if (view == tv_to_diagnose_result) {
            toDiagnoseResult();
        } else if (view == btn_diagnose) {
            clickDeviceDiagnose();
        } else if (view == btn_upload_diagnose) {
            uploadDiagnoseToWeb();
        }
    }

    private void viewModelInit() {
        //全局监听
        viewModel = ViewModelProviders.of(getActivity()).get(DiagnoseViewModel.class);

        //连接设备基础信息
        viewModel.getLoadDataStatusLiveData().observe(this, loadDataStatus -> parseLoadDataStatus(loadDataStatus));
        // Each LiveData has one parse method. The run's steps are chained by these callbacks and
        // not by direct calls, so the order of requests lives in the parse methods.
        viewModel.getC8VersionLiveData().observe(this, c8VersionHttpResponseLoadDataResult -> parseC8Version(c8VersionHttpResponseLoadDataResult));
        viewModel.getDeviceBaseInfoLiveData().observe(this, httpResponseLoadDataResult -> parseDeviceBaseInfo(httpResponseLoadDataResult));

        //诊断任务
        viewModel.getDiagnoseListLiveData().observe(this, diagnoseListResponseLoadDataResult -> parseGetDiagnoseList(diagnoseListResponseLoadDataResult));
        viewModel.getDiagnoseLiveData().observe(this, diagnoseResult -> parseDiagnose(diagnoseResult));
        viewModel.getDiagnoseEndLiveData().observe(this, booleanLoadDataResult -> parseDiagnoseEnd(booleanLoadDataResult));
        viewModel.getDiagnoseUploadLiveData().observe(this, diagnoseUploadRespHttpResponseLoadDataResult -> parseDiagnoseUpload(diagnoseUploadRespHttpResponseLoadDataResult));

        //测速
        viewModel.downloadFileToTestSpeedLiveData().observe(this, booleanLoadDataResult -> parseDownloadFileToTestSpeed(booleanLoadDataResult));
        viewModel.uploadFileToTestSpeedLiveData().observe(this, c8HttpResponseStatus -> parseUploadFileToTestSpeed(c8HttpResponseStatus));
    }

    /**
     * 跳转到体检诊断结果
     */
    private void toDiagnoseResult() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // DeviceDiagnoseActivity.
        DeviceDiagnoseActivity activity = (DeviceDiagnoseActivity) getActivity();
        activity.showDiagnoseResultFragment();
    }

    private void clickDeviceDiagnose() {
        // The main button does a different thing in each state. In 0, 1, 4 and 5 it sends the user
        // to Wi-Fi settings to reconnect, so a re-run after finish or failure repeats the version
        // check. In 2 it starts a run, and in 3 it offers to cancel.
        if (diagnoseStatusCode == 0 || diagnoseStatusCode == 1 || diagnoseStatusCode == 5) {
            openWifiSettingsToConnectDevice();
        } else if (diagnoseStatusCode == 2) {
            locationAndDiagnose();
        } else if (diagnoseStatusCode == 3) {
            cancelDiagnose();
        } else if (diagnoseStatusCode == 4) {
            openWifiSettingsToConnectDevice();
        }
    }

    /**
     * 开始诊断
     */
    void diagnose() {
        // The state is set to 3 before the first request, because parseDeviceBaseInfo and
        // parseDiagnoseEnd ignore replies in any other state. Clearing the adapter drops rows from
        // an earlier run.
        diagnoseStatusCode = 3;
        adapter.setData(null);
        showDiagnosingUi();
        getDeviceBaseInfo();
    }

    void locationAndDiagnose() {
        // Created lazily on the first run and reused afterwards; parseDiagnoseEnd and
        // showDiagnoseErrorUi call it without a null check, and they are only reached after this
        // method has run.
        if (locationTool == null) {
            locationTool = new LocationTool(getActivity());
        }
        // The outcome decides whether to prompt the user or go straight to diagnose(). Any result
        // other than GPS_DISABLED and NO_PERMISSION starts the run at once.
        LocationTool.StartLocationResult startLocationResult = locationTool.startLocation(getActivity());
        switch (startLocationResult) {
            case GPS_DISABLED:
                if (!requestedOpenGPS) {
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setMessage(cc.evdedor.c1.R.string.open_gps_tip)
                            .addAction(cc.evdedor.c1.R.string.cancel, (dialog, index) -> {
                                // Declining still runs the checkup, just without GPS.
                                dialog.dismiss();
                                diagnose();
                            })
                            .addAction(cc.evdedor.c1.R.string.confirm, (dialog, index1) -> {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings. On return, onResume finds
                                // state 2 and shows the start screen again. Because
                                // requestedOpenGPS is already true, the next tap starts the run
                                // even if GPS is still off.
                                startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE);
                            })
                            .show();
                    // Set right after the dialog is shown, not on the user's choice, so a
                    // dismissed dialog also counts as the one prompt.
                    requestedOpenGPS = true;
                } else {
                    diagnose();
                }
                break;
            case NO_PERMISSION:
                if (!requestedGPSPermission) {
                    // The answer comes back through onRequestPermissionsResult, which calls this
                    // method again. Because the flag is then true, a second NO_PERMISSION goes
                    // straight to diagnose() instead of asking again.
                    locationTool.requestPermission(getActivity(), GPS_LOCATION_REQUEST_CODE);
                    requestedGPSPermission = true;
                } else {
                    diagnose();
                }
                break;
            default:
                diagnose();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-enters locationAndDiagnose whether or not the permission was granted. The requested*
        // flags stop this from looping.
        if (requestCode == GPS_LOCATION_REQUEST_CODE) {
            locationAndDiagnose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates if a run ever created the tool.
        if (locationTool != null) {
            locationTool.stopLocation();
        }
    }

    private void openWifiSettingsToConnectDevice() {
        // Sets state 1 before leaving, so onResume on return checks the device version.
        diagnoseStatusCode = 1;
        //打开wifi设置，连接设备wifi
        openWifiSettings();
    }

    private void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /*************************************** viewModel *************************************/

    private void getC8Version() {
        viewModel.getC8Version(getContext());
    }

    /**
     * 获取设备基础信息
     */
    private void getDeviceBaseInfo() {
        viewModel.requestDeviceBaseInfo(getContext());
    }

    private void downloadFileToTestSpeed() {
        // The start time is taken just before the request, so the measured time includes request
        // setup as well as the transfer.
        startDownloadTime = System.currentTimeMillis();
        viewModel.downloadFileToTestSpeed(getContext());
    }

    private void uploadFileToTestSpeed(String filePath) {
        // Keeps the path so parseUploadFileToTestSpeed can read the byte count of the file it
        // sent.
        uploadToTestSpeedFilepath = filePath;
        startUploadTime = System.currentTimeMillis();
        viewModel.uploadFileToTestSpeed(filePath);
    }

    /**
     * 获取诊断项列表
     */
    private void getDiagnoseList() {
        viewModel.getDiagnoseList(getContext());
    }

    /**
     * 依次诊断
     *
     * @param diagnoseItems 诊断项列表
     */
    private void diagnoses(List<DiagnoseItem> diagnoseItems) {
        // The ViewModel posts one DiagnoseResult per item to getDiagnoseLiveData and then signals
        // getDiagnoseEndLiveData.
        viewModel.diagnoses(getContext(), diagnoseItems);
    }

    /**
     * 上传到官网
     */
    private void uploadDiagnoseToWeb() {
        // Sends the list that parseDiagnoseEnd stored in the ViewModel, not the adapter's
        // contents, which after a finish hold only failed items.
        List<DiagnoseResult> diagnoseResults = viewModel.getDiagnoseResults();
        viewModel.uploadDiagnoseToWeb(getContext(), viewModel.getDeviceId(), viewModel.getVersion(), diagnoseResults);
    }

    /**
     * 取消诊断提示
     */
    void cancelDiagnose() {
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(cc.evdedor.c1.R.string.cancel_diagnose_title)
                .setMessage(cc.evdedor.c1.R.string.cancel_diagnose_content)
                .addAction(cc.evdedor.c1.R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(cc.evdedor.c1.R.string.confirm, (dialog, index1) -> {
                    dialog.dismiss();
                    // After confirming, the run is cancelled in the ViewModel and the whole
                    // activity is closed, not only this screen.
                    viewModel.cancelDiagnose();
                    getActivity().finish();
                })
                .show();
    }

    /************************************ 数据解析 viewModel ****************************************************/

    private void parseLoadDataStatus(LoadDataStatus loadDataStatus) {
        if (loadDataStatus == null) {
            return;
        }
        if (loadDataStatus == LoadDataStatus.loading) {
            // Each loading status opens a new dialog and keeps it in loadingDialog, which the next
            // unloading status dismisses.
            loadingDialog = showLoadingDialog(getContext());
        } else if (loadDataStatus == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseC8Version(LoadDataResult<C8VersionHttpResponse> c8VersionHttpResponseLoadDataResult) {
        if (c8VersionHttpResponseLoadDataResult == null) {
            return;
        }
        if (c8VersionHttpResponseLoadDataResult.isLoadSuccess()) {
            if (c8VersionHttpResponseLoadDataResult.getResult() != null) {
                int code = c8VersionHttpResponseLoadDataResult.getResult().code;
                // Only HTTP-style code 200 counts as the device answering. Any other code is shown
                // to the user and the state stays 1, so the next tap reopens Wi-Fi settings.
                if (code == 200) {
                    diagnoseStatusCode = 2;
                    showStartDiagnoseUi();
                } else {
                    hintMessageLongTime(getContext(), getString(cc.evdedor.c1.R.string.connect_device_failure_code, code));
                }
            }
        } else {
            // A failed load reports the throwable's message. A successful load whose result is
            // null does nothing.
            hintMessageLongTime(getContext(), getString(cc.evdedor.c1.R.string.connect_device_failure, c8VersionHttpResponseLoadDataResult.getThrowable().getMessage()));
        }
    }

    private void parseDeviceBaseInfo(LoadDataResult<HttpResponse<DeviceBaseInfo>> result) {
        // Only acted on while a run is in progress; the result itself is not inspected, and the
        // run goes on to the download speed test.
        if (diagnoseStatusCode != 3) {
            return;
        }
        downloadFileToTestSpeed();
    }

    private void parseGetDiagnoseList(LoadDataResult<DiagnoseListResponse> diagnoseListResponseLoadDataResult) {
        if (diagnoseListResponseLoadDataResult == null) {
            return;
        }
        // The server's item list starts the per-item checks. This handler does not check
        // diagnoseStatusCode.
        if (diagnoseListResponseLoadDataResult.isLoadSuccess()) {
            //开始诊断
            diagnoses(diagnoseListResponseLoadDataResult.getResult().data);
        } else {
            //加载失败
            fragmentHintThrowable(this, diagnoseListResponseLoadDataResult.getThrowable());
            // A failed list load ends the run in state 5, with no end-of-run GPS row.
            showDiagnoseErrorUi();
        }
    }

    private void parseDiagnose(DiagnoseResult diagnoseResult) {
        // The log line guards against null itself, so the null check comes after it.
        Logger.i(TAG, "parseDiagnose : " + (diagnoseResult == null ? null : diagnoseResult.getDiagnoseItem().name));
        if (diagnoseResult == null) {
            return;
        }
        adapter.addData(diagnoseResult);
        // Scrolls to the row just added, so the newest result stays in view while results stream
        // in.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void parseDiagnoseEnd(LoadDataResult<Boolean> booleanLoadDataResult) {
        // Ignores end signals outside a run, such as a value replayed to an observer after cancel
        // or finish.
        if (booleanLoadDataResult == null || diagnoseStatusCode != 3) {
            return;
        }
        //关闭地理位置服务
        locationTool.stopLocation();
        //最后添加地理定位诊断结果
        DiagnoseItem diagnoseItem = new DiagnoseItem("phone check GPS satellite");
        DiagnoseItemResponse diagnoseItemResponse = new DiagnoseItemResponse();
        // The GPS state is read after stopLocation, so the row shows the last state the tool
        // recorded during the run.
        String gpsState = locationTool.getState();
        diagnoseItemResponse.data = gpsState;
        diagnoseItemResponse.success = true;
        // originalData is filled from a JSON copy of the same response, taken before originalData
        // itself is set, so the copy holds only data and success.
        String originalData = new Gson().toJson(diagnoseItemResponse);
        diagnoseItemResponse.originalData = originalData;
        DiagnoseResult diagnoseResult = new DiagnoseResult(diagnoseItem, diagnoseItemResponse);
        adapter.addData(diagnoseResult);

        //显示诊断完成UI
        diagnoseStatusCode = 4;
        // The full list, speed and GPS rows included, is handed to the ViewModel before
        // showDiagnoseFinishUi replaces the adapter's data with the failed items only.
        viewModel.setDiagnoseResults(adapter.getData());
        showDiagnoseFinishUi();
    }

    private void parseDiagnoseUpload(LoadDataResult<HttpResponse<DiagnoseUploadResp>> diagnoseUploadRespData) {
        if (diagnoseUploadRespData == null) {
            return;
        }

        // Any earlier request id is hidden first, so a failed retry does not leave an old id on
        // screen.
        tv_upload_message.setVisibility(View.GONE);

        if (diagnoseUploadRespData.isLoadSuccess()) {
            // For this endpoint, success is a reply code of 0, unlike the version check, which
            // expects 200.
            if (diagnoseUploadRespData.getResult() != null && diagnoseUploadRespData.getResult().code == 0) {
                hintMessage(getContext(), cc.evdedor.c1.R.string.upload_diagnose_report_success);
                Logger.d(TAG, "体检报告已上传成功: " + diagnoseUploadRespData.getResult().data.request_id);
                tv_upload_message.setText(getContext().getString(cc.evdedor.c1.R.string.upload_report_message) + diagnoseUploadRespData.getResult().data.request_id);
                tv_upload_message.setVisibility(View.VISIBLE);
            } else {
                // A loaded reply has no throwable: the reply's code tells the failure.
                hintMessage(getContext(), getString(cc.evdedor.c1.R.string.upload_diagnose_report_fail,
                        diagnoseUploadRespData.getResult() == null ? "response = null" : "code = " + diagnoseUploadRespData.getResult().code));
            }
        } else {
            hintThrowable(getContext(), diagnoseUploadRespData.getThrowable());
            // Only transport failures, those with a throwable, offer the dialog that leads to
            // Wi-Fi settings.
            showHintUserUploadFailureUi();
        }
    }

    /**
     * 下载测速文件
     */
    private void parseDownloadFileToTestSpeed(LoadDataResult<Boolean> response) {
        if (response == null) {
            return;
        }
        if (response.isLoadSuccess()) {
            Boolean success = response.getResult();
            // A download that loaded but reported false goes down the same failure path as a
            // failed load.
            if (success) {
                downloadFileToTestSpeedSuccessLogic();
            } else {
                downloadFileToTestSpeedFailLogic();
            }
        } else {
            downloadFileToTestSpeedFailLogic();
        }
    }

    /**
     * 测速下载成功
     */
    private void downloadFileToTestSpeedSuccessLogic() {
        endDownloadTime = System.currentTimeMillis();
        // Elapsed milliseconds become seconds; for example, a start of 10,000 and an end of 11,500
        // give 1.5 seconds.
        float downloadConsumeSeconds = (endDownloadTime - startDownloadTime) / 1000f;
        // The byte count comes from the saved file's length on disk, not from the reply.
        File file = new File(viewModel.diagnoseDownloadSpeedDir(getContext()), viewModel.diagnoseDownloadSpeedFilename());
        long downloadBytes = file.length();
        String downloadSpeed = DownloadHelper.downloadSpeed(downloadBytes, downloadConsumeSeconds);
        Logger.i(TAG, "downloadSpeed:" + downloadSpeed);

        //显示下载速度
        DiagnoseItem diagnoseItem = new DiagnoseItem(getString(cc.evdedor.c1.R.string.download_speed));
        DiagnoseItemResponse response = new DiagnoseItemResponse();
        response.data = downloadSpeed + "/s";
        response.success = true;
        response.originalData = new Gson().toJson(response);
        DiagnoseResult diagnoseResult = new DiagnoseResult(diagnoseItem, response);
        adapter.addData(diagnoseResult);

        // The next step, the upload test, is started only after a successful download, because it
        // needs the file.
        uploadFileToTestSpeed(file.getAbsolutePath());
    }

    /**
     * 下载文件接口调用失败
     */
    private void downloadFileToTestSpeedFailLogic() {
        DiagnoseItem diagnoseItem = new DiagnoseItem(getString(cc.evdedor.c1.R.string.download_speed));
        DiagnoseItemResponse response1 = new DiagnoseItemResponse();
        response1.data = getString(cc.evdedor.c1.R.string.download_fail);
        response1.success = false;
        DiagnoseResult diagnoseResult1 = new DiagnoseResult(diagnoseItem, response1);
        adapter.addData(diagnoseResult1);
        // A failed download skips the upload test and goes straight to the diagnose list, so the
        // run still finishes.
        getDiagnoseList();
    }

    private void parseUploadFileToTestSpeed(LoadDataResult<C8HttpResponse> response) {
        if (response == null) {
            return;
        }
        if (response.isLoadSuccess()) {
            endUploadTime = System.currentTimeMillis();
            // Same timing as the download. For example, 2,000 ms gives 2.0 seconds; with the
            // file's bytes this goes to DownloadHelper.downloadSpeed, and "/s" is added for
            // display.
            float uploadConsumeSeconds = (endUploadTime - startUploadTime) / 1000f;
            File file = new File(uploadToTestSpeedFilepath);
            long uploadBytes = file.length();
            Logger.i(TAG, "uploadConsumeSeconds:" + uploadConsumeSeconds + ",bytes:" + uploadBytes);
            String uploadSpeed = DownloadHelper.downloadSpeed(uploadBytes, uploadConsumeSeconds);
            Logger.i(TAG, "uploadSpeed:" + uploadSpeed);

            //显示上传速度
            DiagnoseItem diagnoseItem = new DiagnoseItem(getString(cc.evdedor.c1.R.string.upload_speed));
            DiagnoseItemResponse response1 = new DiagnoseItemResponse();
            response1.data = uploadSpeed + "/s";
            response1.success = true;
            response1.originalData = new Gson().toJson(response1);
            DiagnoseResult diagnoseResult1 = new DiagnoseResult(diagnoseItem, response1);
            adapter.addData(diagnoseResult1);
        } else {
            DiagnoseItem diagnoseItem = new DiagnoseItem(getString(cc.evdedor.c1.R.string.upload_speed));
            DiagnoseItemResponse response1 = new DiagnoseItemResponse();
            response1.data = getString(cc.evdedor.c1.R.string.upload_error);
            response1.success = false;
            DiagnoseResult diagnoseResult1 = new DiagnoseResult(diagnoseItem, response1);
            adapter.addData(diagnoseResult1);
        }

        // Runs after both success and failure, so an upload error never stops the run.
        getDiagnoseList();
    }

    /**************************************** 动画 **********************************************/

    private void startDiagnoseAnim() {
        //启动旋转动画
        startRotateAnim();
        //立方体上下移动动画
        startCenterCubeAnimation();
    }

    private void stopDiagnoseAnim() {
        stopRotateAnim();
        stopCenterCubeAnimation();
    }

    private void startRotateAnim() {
        //启动旋转动画
        rotateAnimator = AnimatorUtil.createAnimator(getContext(), iv_diagnosing_rotate, cc.evdedor.c1.R.animator.diagnosing_rotation);
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from onAnimationEnd makes the rotation loop.
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimator.start();
    }

    private void stopRotateAnim() {
        if (rotateAnimator != null) {
            // Listeners are removed before end() so that onAnimationEnd does not start the
            // rotation again.
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
        }
    }

    private void startCenterCubeAnimation() {
        //中间块上下移动动画
        animationY = ObjectAnimator.ofFloat(
                iv_center_cube,
                "translationY",
                DisplayUtil.dip2px(getContext(), -5),
                DisplayUtil.dip2px(getContext(), 5));
        // One second per pass between -5 dp and +5 dp, reversing each time without end, so the
        // cube bobs up and down.
        animationY.setDuration(1000);
        animationY.setRepeatCount(ValueAnimator.INFINITE);
        animationY.setRepeatMode(ValueAnimator.REVERSE);
        animationY.setInterpolator(new AccelerateDecelerateInterpolator());
        animationY.start();
    }

    private void stopCenterCubeAnimation() {
        if (animationY != null) {
            animationY.removeAllListeners();
            animationY.end();
            // end() leaves the cube offset, so it is moved back to its resting place.
            iv_center_cube.setTranslationY(0);
        }
    }

    /**************************************** UI **********************************************/

    @Override
    public void showNotConnectDeviceUi() {
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(cc.evdedor.c1.R.string.connect_device);
        tv_diagnose_title.setText(cc.evdedor.c1.R.string.diagnose_items);
        tv_to_diagnose_result.setVisibility(View.GONE);
        // Upload stays disabled until a run finishes and there are results to send.
        btn_upload_diagnose.setEnabled(false);

        // Clears rows left from an earlier run or state.
        adapter.setData(null);
    }

    @Override
    public void showConnectedDeviceNotCheckDeviceWifiUi() {
        // Unlike the other reset screens, this one leaves the title text unchanged.
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(cc.evdedor.c1.R.string.connect_device);
        tv_to_diagnose_result.setVisibility(View.GONE);
        btn_upload_diagnose.setEnabled(false);

        adapter.setData(null);
    }

    @Override
    public void showStartDiagnoseUi() {
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(cc.evdedor.c1.R.string.start_diagnose);
        tv_diagnose_title.setText(cc.evdedor.c1.R.string.diagnose_items);
        tv_to_diagnose_result.setVisibility(View.GONE);
        btn_upload_diagnose.setEnabled(false);

        adapter.setData(null);
    }

    @Override
    public void showDiagnosingUi() {
        // Starts both animations before the text changes; showDiagnoseFinishUi and
        // showDiagnoseErrorUi stop them.
        startDiagnoseAnim();
        tv_diagnose_status.setVisibility(View.VISIBLE);
        tv_diagnose_status.setText(cc.evdedor.c1.R.string.diagnosing);
        btn_diagnose.setText(cc.evdedor.c1.R.string.cancel_diagnose);
        tv_to_diagnose_result.setVisibility(View.GONE);
        tv_upload_message.setVisibility(View.GONE);
        btn_upload_diagnose.setEnabled(false);
    }

    @Override
    public void showDiagnoseFinishUi() {
        stopDiagnoseAnim();
        tv_diagnose_status.setText(cc.evdedor.c1.R.string.diagnose_finish);
        btn_diagnose.setText(cc.evdedor.c1.R.string.re_diagnose);
        tv_to_diagnose_result.setVisibility(View.VISIBLE);
        btn_upload_diagnose.setEnabled(true);

        // The failed items are read before the adapter is cleared, because they come from the
        // adapter's current rows.
        List<DiagnoseResult> diagnoseExceptionItem = adapter.getDiagnoseExceptionItems();
        adapter.setData(null);
        // With no failures the list stays empty and the title keeps its text. With, for example, 3
        // failures the title shows the count and only those 3 rows are listed.
        if (!ContainerUtil.isEmpty(diagnoseExceptionItem)) {
            tv_diagnose_title.setText(getString(cc.evdedor.c1.R.string.diagnose_exception_item, diagnoseExceptionItem.size()));
            adapter.setData(diagnoseExceptionItem);
        }
    }

    @Override
    public void showDiagnoseErrorUi() {
        stopDiagnoseAnim();
        // State 5 makes the main button send the user back to Wi-Fi settings.
        diagnoseStatusCode = 5;
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(cc.evdedor.c1.R.string.diagnose_failure);
        btn_diagnose.setEnabled(true);
        // Location is stopped here because a failed run never reaches parseDiagnoseEnd, which
        // stops it otherwise.
        locationTool.stopLocation();
    }

    @Override
    public void showHintUserUploadFailureUi() {
        // Shown only for upload failures that carry a throwable. Confirming opens Wi-Fi settings
        // without changing diagnoseStatusCode.
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(cc.evdedor.c1.R.string.upload_diagnose_fail_title)
                .setMessage(cc.evdedor.c1.R.string.upload_diagnose_fail_message)
                .addAction(cc.evdedor.c1.R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(cc.evdedor.c1.R.string.confirm, (dialog, index1) -> {
                    dialog.dismiss();
                    openWifiSettings();
                })
                .show();
    }
}
