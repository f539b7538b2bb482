/*
 * Drives the firmware update screen through one progress-bar button. On creation it asks
 * SystemFwViewModel for the latest version from the web and, once that succeeds, for the current
 * status code, which picks a view setter. The setters record a code in currentStatus (1
 * downloadable, 2 to 4 download connecting, running, done, 6 and 7 download failed or paused, 8 to
 * 11 upload connecting, running, done, failed, 12 to 14 restoring, restored, restore failed), and
 * a click acts on that code. Download events, base-activity upload and restore intents, and
 * LiveData results move the states; a finished upload requests the restore.
 */
package cc.evdedor.c1.device.systemFw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.LoadingProgressBar;
import cc.evdedor.c1.R;
import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

public class SystemFwActivity extends BaseActivity implements ISystemFwView, View.OnClickListener {
    /**
     * Log tag, used when the download-finish callback fires.
     */
    private static final String TAG = "SystemFwActivity";

    /**
     * Assigned in viewModelInit and null until then, so every request wrapper relies on onCreate
     * having run viewModelInit first.
     */
    private SystemFwViewModel viewModel;
    TextView tv_version;
    LoadingProgressBar loadingProgressBar;
    /**
     * Set when a loading status arrives and handed to dismissDialog when the unloading status
     * arrives.
     */
    Dialog loadingDialog;

    /**
     * Starts at 1, so a click before any status reply starts a download. The state setters change
     * it, and so does the click in state 4, which sets 5; setUnknownStatus leaves it untouched.
     */
    private int currentStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_fw);
        // The toolbar and version view ids come from the cc.evdedor.c1.youtu R class, while the
        // layout and the progress bar use cc.evdedor.c1.R.
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_version = findViewById(cc.evdedor.c1.youtu.R.id.tv_version);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        // The progress bar is the screen's only action button; onClick routes its clicks by
        // currentStatus.
        loadingProgressBar.setOnClickListener(this);
        // viewModelInit must run before getSystemFwVersionFromWeb, because that call dereferences
        // viewModel.
        viewModelInit();
        getSystemFwVersionFromWeb();
        // Registers SystemFwManager's event receiver, obtained with this activity as context.
        SystemFwManager.getInstance(this).registerEventReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gets the view model scoped to this activity, so it outlives configuration changes. It then
     * subscribes one parse method per LiveData; each observer is bound to this activity's
     * lifecycle.
     */
    private void viewModelInit() {
        viewModel = ViewModelProviders.of(SystemFwActivity.this).get(SystemFwViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(SystemFwActivity.this, status -> {
            parseLoadDataStatus(status);
        });
        viewModel.getSystemFwStatusLiveData().observe(SystemFwActivity.this, result -> {
            parseSystemFwStatus(result);
        });
        viewModel.getSystemFwVersionFromWebLiveData().observe(SystemFwActivity.this, result -> {
            parseSystemFwVersionFromWeb(result);
        });
        viewModel.getJudgeSystemFwAbleLiveData().observe(SystemFwActivity.this, result -> {
            parseJudgeSystemFwAble(result);
        });

        viewModel.getRestoreDeviceLiveData().observe(SystemFwActivity.this, result -> {
            parseRestoreDevice(result);
        });
    }

    private void getSystemFwVersionFromWeb() {
        viewModel.getSystemFwVersionFromWeb();
    }

    private void getSystemFwStatus() {
        viewModel.getSystemFwStatus();
    }

    private void judgeSystemFwAble() {
        viewModel.judgeSystemFwAble();
    }

    /**
     * The download, stop-download, upload and restore-state calls pass this activity to the view
     * model as context; the others take no argument.
     */
    private void downloadSystemFw() {
        viewModel.downloadSystemFw(this);
    }

    private void stopDownloadSystemFw() {
        viewModel.stopDownloadSystemFw(this);
    }

    private void uploadSystemFw2Device() {
        viewModel.uploadSystemFwPkg2Device(this);
    }

    private void restoreDevice() {
        viewModel.restoreDevice();
    }

    private void getRestoreState() {
        viewModel.getRestoreState(this);
    }

    /**
     * Null is ignored, and any status other than loading or unloading leaves the dialog as it is.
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
     * Only a successful reply with a non-null body sets the version text and goes on to
     * getSystemFwStatus. On an error the throwable is hinted and currentStatus stays wherever it
     * was, 1 on first load.
     */
    private void parseSystemFwVersionFromWeb(LoadDataResult<SystemFwResponseData> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            if (result.getResult() == null) {
                hintMessage(this, getString(R.string.get_data_fail) + ",response = null.");
                return;
            }
            setSystemFwVersion(result.getResult().version);
            getSystemFwStatus();
        } else {
            hintThrowable(SystemFwActivity.this, result.getThrowable());
        }
    }

    /**
     * Maps systemFwStatusCode to the setter with the same number; for example code 9 shows
     * uploading at 0%. Code 5 and any code outside 0 to 14 have no branch, so the screen stays
     * unchanged. A load error hints the throwable and falls back to state 1 so a download can be
     * started.
     */
    private void parseSystemFwStatus(LoadDataResult<SystemFwManager.SystemFwStatus> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            SystemFwManager.SystemFwStatus systemFwStatus = result.getResult();
            if (systemFwStatus == null) {
                return;
            }

            // Code 0 calls setUnknownStatus, which does nothing, so both the bar and currentStatus
            // keep their previous values.
            if (systemFwStatus.systemFwStatusCode == 0) {
                setUnknownStatus();
            } else if (systemFwStatus.systemFwStatusCode == 1) {
                setDownloadAbleStatus();
            } else if (systemFwStatus.systemFwStatusCode == 2) {
                setConnectServerToDownloadStatus();
            } else if (systemFwStatus.systemFwStatusCode == 3) {
                // States picked up mid-download or mid-upload start the bar at 0%; later progress
                // events move it from there.
                setDownloadingStatus(0);
            } else if (systemFwStatus.systemFwStatusCode == 4) {
                setDownloadFinishStatus();
            } else if (systemFwStatus.systemFwStatusCode == 6) {
                setDownloadFailStatus();
            } else if (systemFwStatus.systemFwStatusCode == 7) {
                setDownloadPauseStatus();
            } else if (systemFwStatus.systemFwStatusCode == 8) {
                setConnectServerToUploadStatus();
            } else if (systemFwStatus.systemFwStatusCode == 9) {
                setUploadingStatus(0);
            } else if (systemFwStatus.systemFwStatusCode == 10) {
                setUploadFinishStatus();
            } else if (systemFwStatus.systemFwStatusCode == 11) {
                setUploadFailStatus();
            } else if (systemFwStatus.systemFwStatusCode == 12) {
                setRestoringStatus();
            } else if (systemFwStatus.systemFwStatusCode == 13) {
                setRestoreSuccessStatus();
            } else if (systemFwStatus.systemFwStatusCode == 14) {
                setRestoreFailStatus();
            }
        } else {
            hintThrowable(SystemFwActivity.this, result.getThrowable());
            setDownloadAbleStatus();
        }
    }

    /**
     * Reached from clicks in state 5 or 11. Only a successful true result starts the upload; false
     * shows the failed_system_restore_tip string, and a load error hints the throwable.
     */
    private void parseJudgeSystemFwAble(LoadDataResult<Boolean> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            // A successful result must carry a non-null Boolean, because it is unboxed here.
            if (result.getResult()) {
                uploadSystemFw2Device();
            } else {
                hintMessage(this, R.string.failed_system_restore_tip);
            }
        } else {
            hintThrowable(SystemFwActivity.this, result.getThrowable());
        }
    }

    /**
     * Handles the reply to the restore request that handleUploadSystemFwFinish issues; a true
     * reply goes on to ask for the restore state.
     */
    private void parseRestoreDevice(LoadDataResult<Boolean> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            if (result.getResult()) {
                getRestoreState();
            } else {
                hintMessage(this, R.string.system_recovery_failed);
            }
        } else {
            // Unlike the other parsers, a load error here shows the recovery-failed text followed
            // by the throwable's message instead of calling hintThrowable.
            hintMessage(this, getString(R.string.system_recovery_failed) + "：" + result.getThrowable().getMessage());
        }
    }

    /**
     * Download completion is shown from this base-activity callback; onDownloadFinishEvent only
     * calls its super method.
     */
    @Override
    protected void handleSystemFwDownloadFinish() {
        Logger.i(TAG, "handleSystemFwDownloadFinish");
        setDownloadFinishStatus();
    }

    /**
     * The intent's extras are not read, so any start-upload signal shows state 8.
     */
    @Override
    protected void handleStartUploadSystemFw(Intent intent) {
        setConnectServerToUploadStatus();
    }

    /**
     * Reads the double extra "progress" with a default of 0 and treats it as a fraction of the
     * bar; see setUploadingStatus.
     */
    @Override
    protected void handleUploadSystemFwProgress(Intent intent) {
            setUploadingStatus(intent.getDoubleExtra("progress", 0));
    }

    /**
     * Upload completion immediately requests the device restore, so upload leads into restore
     * without a user click.
     */
    @Override
    protected void handleUploadSystemFwFinish(Intent intent) {
        setUploadFinishStatus();
        restoreDevice();
    }

    @Override
    protected void handleUploadSystemFwError(Intent intent) {
        setUploadFailStatus();
    }

    /**
     * Maps the restore_state extra to states 14, 13 and 12; a missing or unrecognized value
     * changes nothing.
     */
    @Override
    protected void handleSystemFwRestoreState(Intent intent) {
        String state = intent.getStringExtra("restore_state");
        if ("failed".equals(state)) {
            setRestoreFailStatus();
        } else if ("success".equals(state)) {
            setRestoreSuccessStatus();
        } else if ("restoring".equals(state)) {
            setRestoringStatus();
        }
    }

    @Override
    public void setSystemFwVersion(String version) {
        tv_version.setText(version);
    }

    @Override
    public void setDownloadAbleStatus() {
        currentStatus = 1;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.start_download));
    }

    @Override
    public void setConnectServerToDownloadStatus() {
        currentStatus = 2;
        loadingProgressBar.waitingStatus();
    }

    /**
     * Leaves both the bar and currentStatus untouched.
     */
    @Override
    public void setUnknownStatus() {

    }

    /**
     * Progress is a fraction scaled by the bar's maximum and then truncated. With a maximum of
     * 100, 0.456 gives 45.6, cast to 45, and that number fills the format string and sets the bar.
     * State 3 makes the next click stop the download.
     */
    @Override
    public void setDownloadingStatus(double progress) {
        currentStatus = 3;
        loadingProgressBar.progressStatus();
        int progress_100 = (int) (progress * (loadingProgressBar.getMax()));
        loadingProgressBar.setStatusText(getString(R.string.download_progress_per, progress_100));
        loadingProgressBar.setProgress(progress_100);
    }

    /**
     * State 4 relabels the button with the install text and clears the bar; the next click opens
     * the Wi-Fi settings.
     */
    @Override
    public void setDownloadFinishStatus() {
        currentStatus = 4;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.install));
        loadingProgressBar.setProgress(0);
    }

    /**
     * State 6: a click retries the download.
     */
    @Override
    public void setDownloadFailStatus() {
        currentStatus = 6;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.download_fail));
        loadingProgressBar.setProgress(0);
    }

    /**
     * State 7: a click calls downloadSystemFw again, so the paused download is restarted from the
     * button.
     */
    @Override
    public void setDownloadPauseStatus() {
        currentStatus = 7;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.download_pause));
        loadingProgressBar.setProgress(0);
    }

    /**
     * States 2 and 8 show the waiting look and ignore clicks until an event moves them on.
     */
    @Override
    public void setConnectServerToUploadStatus() {
        currentStatus = 8;
        loadingProgressBar.waitingStatus();
    }

    /**
     * Uses the same scaling as setDownloadingStatus, for example 0.5 on a bar with maximum 100
     * gives 50. Clicks are ignored in state 9.
     */
    @Override
    public void setUploadingStatus(double progress) {
        currentStatus = 9;
        loadingProgressBar.progressStatus();
        int progress_100 = (int) (progress * (loadingProgressBar.getMax()));
        loadingProgressBar.setStatusText(getString(R.string.upload_progress_per, progress_100));
        loadingProgressBar.setProgress(progress_100);
    }

    /**
     * State 10 ignores clicks; handleUploadSystemFwFinish follows this setter with restoreDevice.
     */
    @Override
    public void setUploadFinishStatus() {
        currentStatus = 10;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.upload_finish));
        loadingProgressBar.setProgress(0);
    }

    /**
     * State 11: a click reruns judgeSystemFwAble, which starts the upload again if the result is
     * true.
     */
    @Override
    public void setUploadFailStatus() {
        currentStatus = 11;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.upload_error));
        loadingProgressBar.setProgress(0);
    }

    /**
     * Unlike the other settled states, restoring does not reset the bar's progress.
     */
    @Override
    public void setRestoringStatus() {
        currentStatus = 12;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.system_fw_restoring));
    }

    @Override
    public void setRestoreSuccessStatus() {
        currentStatus = 13;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.system_fw_restore_success));
        loadingProgressBar.setProgress(0);
    }

    @Override
    public void setRestoreFailStatus() {
        currentStatus = 14;
        loadingProgressBar.normalStatus();
        loadingProgressBar.setStatusText(getString(R.string.system_fw_restore_fail));
        loadingProgressBar.setProgress(0);
    }


    /**
     * Only clicks on the progress bar are handled; the view is compared by reference.
     */
    @Override
    public void onClick(View v) {
        if (v == loadingProgressBar) {
            clickLoadingProgressBar();
        }
    }

    /**
     * Click actions by state: 1, 6 and 7 start a download; 3 stops it; 4 opens the Wi-Fi settings
     * and moves to 5; 5 and 11 run the device check before uploading. States 2, 8, 9, 10 and 12 to
     * 14 ignore clicks.
     */
    private void clickLoadingProgressBar() {
        if (currentStatus == 1) {
            downloadSystemFw();
        } else if (currentStatus == 3) {
            stopDownloadSystemFw();
        } else if (currentStatus == 4) {
            // Sets 5 directly rather than through a setter, so the bar keeps the install text; the
            // following click runs judgeSystemFwAble.
            openWiFiSettings();
            currentStatus = 5;
        } else if (currentStatus == 5) {
            judgeSystemFwAble();
        } else if (currentStatus == 6) {
            downloadSystemFw();
        } else if (currentStatus == 7) {
            downloadSystemFw();
        } else if (currentStatus == 11) {
            judgeSystemFwAble();
        }
    }

    /**
     * Opens the platform's Wi-Fi settings screen via Settings.ACTION_WIFI_SETTINGS.
     */
    private void openWiFiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Unlike the other download events, the type is not checked here, so any started download
     * shows state 2.
     */
    @Override
    public void onStartDownloadEvent(StartDownloadEvent event) {
        super.onStartDownloadEvent(event);
        setConnectServerToDownloadStatus();
    }

    /**
     * Only events of type system_fw move the bar; progressPre is passed as the fraction that
     * setDownloadingStatus scales.
     */
    @Override
    public void onDownloadingEvent(DownloadingEvent event) {
        super.onDownloadingEvent(event);
        String type = event.type;
        double progressPre = event.progressPre;
        if ("system_fw".equals(type)) {
            setDownloadingStatus(progressPre);
        }
    }

    @Override
    public void onDownloadFinishEvent(DownloadFinishEvent event) {
        super.onDownloadFinishEvent(event);
    }

    /**
     * Only system_fw failures switch to state 6; events of other types pass to the super method
     * alone.
     */
    @Override
    public void onDownloadFailureEvent(DownloadFailureEvent event) {
        super.onDownloadFailureEvent(event);
        String type = event.type;
        if ("system_fw".equals(type)) {
            setDownloadFailStatus();
        }
    }

    /**
     * A cancelled system_fw download shows state 7, from which a click restarts it.
     */
    @Override
    public void onDownloadCancelEvent(DownloadCancelEvent event) {
        super.onDownloadCancelEvent(event);
        String type = event.type;
        if ("system_fw".equals(type)) {
            setDownloadPauseStatus();
        }
    }
}
