/*
 * Keeps one process-wide firmware status that several flows write and the view model reads. Once
 * registerEventReceiver has run, a broadcast receiver turns download broadcasts tagged with type
 * system_fw, and the upload service's broadcasts, into new status objects. getRestoreState polls
 * the device's restore progress on an io thread, sets the restore statuses and rebroadcasts each
 * raw state inside the app's package. Only the receiver sets download and upload statuses, so
 * until it is registered those steps never reach getSystemFwStatus.
 */
package cc.evdedor.c1.device.systemFw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.BroadCastHelper;

import com.google.gson.Gson;

import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

//系统固件升级相关状态管理
public class SystemFwManager {
    private static final String TAG = "SystemFwManager";
    private Context applicationContext;
    /**
     * Makes registerEventReceiver register the receiver at most once per instance; nothing in this
     * class resets it.
     */
    private boolean isRegisterReceiver = false;
    private SystemFwRepository repository;
    /**
     * Null until the first broadcast, restore poll or setSystemFwStatus call. Each event replaces
     * the object instead of changing its code, and every assignment in this class leaves device
     * null.
     */
    private SystemFwStatus systemFwStatus;
    public static final String RESTORE_STATE_ACTION = "restore_state_action";
    public static final String RESTORE_STATE = "restore_state";
    /**
     * Last raw state read by the restore poll; the repeatUntil condition reads this field to
     * decide whether to poll again.
     */
    private String restoreState;

    /**
     * Download actions are checked for the type extra system_fw, so downloads of other types leave
     * the status alone. Upload actions carry no type and are mapped directly. Any other action is
     * only logged.
     */
    private BroadcastReceiver systemFwReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.i(TAG, "SystemFwManager-onReceive,action:" + action);
            if ("download_start".equals(action)) {
                final String type = intent.getStringExtra("type");
                if ("system_fw".equals(type)) {
                    systemFwStatus = new SystemFwStatus(SystemFwStatusCode.connectServerToDownload);
                }
            } else if ("download_progress".equals(action)) {
                final String type = intent.getStringExtra("type");
                if ("system_fw".equals(type)) {
                    systemFwStatus = new SystemFwStatus(SystemFwStatusCode.downloading);
                }
            } else if ("download_finish".equals(action)) {
                final String type = intent.getStringExtra("type");
                if ("system_fw".equals(type)) {
                    systemFwStatus = new SystemFwStatus(SystemFwStatusCode.downloadFinish);
                }
            } else if ("download_error".equals(action)) {
                final String type = intent.getStringExtra("type");
                if ("system_fw".equals(type)) {
                    systemFwStatus = new SystemFwStatus(SystemFwStatusCode.downloadFail);
                }
            } else if (UploadSystemFwService.START_UPLOAD_SYSTEM_FW_ACTION.equals(action)) {
                systemFwStatus = new SystemFwStatus(SystemFwStatusCode.connectServerToUpload);
            } else if (UploadSystemFwService.UPLOAD_SYSTEM_FW_PROGRESS_ACTION.equals(action)) {
                systemFwStatus = new SystemFwStatus(SystemFwStatusCode.uploading);
            } else if (UploadSystemFwService.UPLOAD_SYSTEM_FW_FINISH_ACTION.equals(action)) {
                systemFwStatus = new SystemFwStatus(SystemFwStatusCode.uploadFinish);
            } else if (UploadSystemFwService.UPLOAD_SYSTEM_FW_ERROR_ACTION.equals(action)) {
                systemFwStatus = new SystemFwStatus(SystemFwStatusCode.uploadFail);
            }
        }
    };

    /**
     * Volatile so that the double-checked getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile SystemFwManager mInstance;

    private SystemFwManager(Context context) {
        // Only the application context is kept, because the instance sits in a static field for
        // the life of the process.
        applicationContext = context.getApplicationContext();
        this.repository = new SystemFwRepository();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static SystemFwManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SystemFwManager.class) {
                if (mInstance == null) {
                    mInstance = new SystemFwManager(context);
                }
            }
        }
        return mInstance;
    }

    public void registerEventReceiver() {
        if (isRegisterReceiver) {
            return;
        }
        final String[] actions = new String[]{
                "download_start",
                "download_progress",
                "download_finish",
                "download_error",

                UploadSystemFwService.START_UPLOAD_SYSTEM_FW_ACTION,
                UploadSystemFwService.UPLOAD_SYSTEM_FW_PROGRESS_ACTION,
                UploadSystemFwService.UPLOAD_SYSTEM_FW_FINISH_ACTION,
                UploadSystemFwService.UPLOAD_SYSTEM_FW_ERROR_ACTION,
        };
        BroadCastHelper.registerReceiver(applicationContext, systemFwReceiver, actions);
        // The flag is set after registration, so any later call returns early.
        isRegisterReceiver = true;
    }

    public SystemFwStatus getSystemFwStatus() {
        return systemFwStatus;
    }

    public void setSystemFwStatus(SystemFwStatus systemFwStatus) {
        this.systemFwStatus = systemFwStatus;
    }

    //获取恢复出厂设置进度状态
    public void getRestoreState() {
        // repeatUntil re-subscribes to the Single after each response, which makes this a polling
        // loop. Each response waits 5 s, stores the state, maps failed, success or restoring to a
        // status and broadcasts the state. Polling stops after failed, success or idle. Any other
        // state, such as idle, leaves the status unchanged but is still broadcast. An error ends
        // the loop and is only logged.
        repository.getRestoreState()
                .toObservable()
                .doOnNext(new Consumer<C8RestoreStateHttpResponse>() {
                    @Override
                    public void accept(C8RestoreStateHttpResponse restoreStateHttpResponse) throws Exception {
                        // Blocks the io worker for 5 s before each response is recorded, which
                        // sets the interval between polls and delays the first result as well.
                        SystemClock.sleep(5000);
                        restoreState = restoreStateHttpResponse.state;
                        if ("failed".equals(restoreState)) {
                            systemFwStatus = new SystemFwStatus(SystemFwStatusCode.restoreFail);
                        } else if ("success".equals(restoreState)) {
                            systemFwStatus = new SystemFwStatus(SystemFwStatusCode.restoreSuccess);
                        } else if ("restoring".equals(restoreState)) {
                            systemFwStatus = new SystemFwStatus(SystemFwStatusCode.restoring);
                        }
                        sendRestoreStateBroadcast(restoreState);
                    }
                })
                .repeatUntil(new BooleanSupplier() {
                    @Override
                    public boolean getAsBoolean() throws Exception {
                        // Example: the states restoring, restoring, success give three requests
                        // and then stop; idle stops at once with no status change.
                        return "failed".equals(restoreState) || "success".equals(restoreState) || "idle".equals(restoreState);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<C8RestoreStateHttpResponse>() {
                    @Override
                    public void accept(C8RestoreStateHttpResponse restoreStateHttpResponse) {
                        // Runs for every polled response, not only the last one.
                        Logger.i(TAG, "getRestoreState-onNext:" + (restoreStateHttpResponse == null ? null : new Gson().toJson(restoreStateHttpResponse)));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "getRestoreState-onError:" + throwable.getMessage());
                    }
                });
    }

    /**
     * setPackage limits the broadcast to this app; receivers read the state string from the
     * RESTORE_STATE extra.
     */
    private void sendRestoreStateBroadcast(String restoreState) {
        Intent intent = new Intent(RESTORE_STATE_ACTION);
        intent.putExtra(RESTORE_STATE, restoreState);
        intent.setPackage(applicationContext.getPackageName());
        applicationContext.sendBroadcast(intent);
    }

    /**
     * Status snapshot handed from the manager to the view model's LiveData; systemFwStatusCode
     * holds a SystemFwStatusCode value.
     */
    public static class SystemFwStatus {
        public SystemFwStatus(int systemFwStatusCode) {
            this.systemFwStatusCode = systemFwStatusCode;
        }

        public int systemFwStatusCode;
        public String device;//系统固件目标设备

        @Override
        public String toString() {
            return "SystemFwStatus{" +
                    "systemFwStatusCode=" + systemFwStatusCode +
                    ", device='" + device + '\'' +
                    '}';
        }
    }
}
