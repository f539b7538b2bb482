/*
 * Background service that checks one device's version and, when a newer one exists, announces it
 * and prompts the user in the foremost activity. Callers start it through
 * startCheckDeviceVersionService, which packs the device ID, key MD5 string and version into
 * intent extras. onStartCommand unpacks them into checkDeviceVersion, which queries
 * DeviceVersionChecker cache-first on an IO thread and handles the result on the main thread. The
 * result either reports the device as current through DeviceVersionManager, or reports a new
 * version and hands off to versionDialog, which picks a dialog by status.
 */
package cc.evdedor.c1.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.App;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.version.DeviceVersionChecker;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManage;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.DeviceVersionUiUtil;
import cc.evdedor.c1.deviceNew.version.LoadDeviceVersionStrategy;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;

import com.google.gson.Gson;

import dagger.android.DaggerService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测C8版本，如果有升级，dialog提示用户
 */
public class CheckDeviceVersionService extends DaggerService {
    private static final String TAG = "CheckDeviceVersionService";
    /**
     * Extra keys shared by the starter and onStartCommand; both sides must use these same
     * constants.
     */
    public static final String DEVICE_ID = "device";
    public static final String PUBLIC_KEY_MD5 = "public_key_md5";
    public static final String VERSION = "version";

    public static void startCheckDeviceVersionService(Context context, String deviceID, String publicKeyMd5, String version) {
        Intent intent = new Intent(context, CheckDeviceVersionService.class);
        intent.putExtra(DEVICE_ID, deviceID);
        intent.putExtra(PUBLIC_KEY_MD5, publicKeyMd5);
        intent.putExtra(VERSION, version);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system passes when it restarts a sticky service, starts no
        // check.
        if (intent != null) {
            checkDeviceVersion(intent.getStringExtra(DEVICE_ID),
                    intent.getStringExtra(PUBLIC_KEY_MD5),
                    intent.getStringExtra(VERSION));
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Only touched on the main thread. It is set before subscribing and cleared in both callbacks,
     * so a request arriving during a check is dropped rather than queued.
     */
    private boolean isChecking = false;

    private void checkDeviceVersion(String deviceID, String publicKey, String version) {
        if (isChecking) {
            return;
        }
        isChecking = true;
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.deviceID = deviceID;
        deviceEntity.publicKey = publicKey;
        deviceEntity.version = version;
        // The lookup runs on the IO scheduler and the result returns on the main thread, where a
        // dialog can be shown.
        DeviceVersionChecker.getInstance(this).oneDeviceRealVersionObservable(this, deviceEntity, LoadDeviceVersionStrategy.CACHE_FIRST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDeviceVersionManage -> {
                    Logger.i(TAG, "getDeviceVersionManage-onNext:" + (getDeviceVersionManage == null ? null : new Gson().toJson(getDeviceVersionManage)));
                    isChecking = false;
                    //版本信息不完整或没有更新的版本，不弹框提示
                    if (getDeviceVersionManage == null ||
                            TextUtils.isEmpty(getDeviceVersionManage.currentVersion) ||
                            TextUtils.isEmpty(getDeviceVersionManage.newVersion) ||
                            TextUtils.isEmpty(getDeviceVersionManage.deviceId) ||
                            DeviceVersionHelper.compareVersion(getDeviceVersionManage.newVersion, getDeviceVersionManage.currentVersion) <= 0) {
                        //发出新的设备版本事件（为当前版本）
                        List<String> deviceIds = new ArrayList<>(1);
                        // The event carries the requested ID rather than the result's, which may
                        // be null on this branch.
                        deviceIds.add(deviceID);
                        FoundDeviceIsLatestVersionEvent event = new FoundDeviceIsLatestVersionEvent(deviceIds);
                        DeviceVersionManager.getInstance(this).notifyFoundDeviceIsLatestVersion(event);
                    } else {
                        //发出新的设备版本事件（有新版本）
                        DeviceVersionManager.getInstance(this).notifyFoundOneDeviceNewVersion(new FoundOneDeviceNewVersionEvent(deviceID));
                        // The event goes out before the dialog, so listeners learn of the update
                        // even when no dialog appears.
                        versionDialog(getDeviceVersionManage);
                    }
                }, throwable -> {
                    Logger.e(TAG, "getDeviceVersionManage-onError:" + throwable.getMessage());
                    isChecking = false;
                });
    }

    private void versionDialog(DeviceVersionManage deviceVersionManage) {
        if (deviceVersionManage == null) {
            return;
        }
        App application = (App) getApplication();
        // Dialogs need an activity, and App.topActivity supplies the foremost one; when it is null
        // the update has still been reported but nothing is shown.
        Activity activity = App.topActivity;
        Logger.i(TAG, "versionDialog-activity == null?" + (activity==null));
        if (activity == null) {
            return;
        }

        int status = deviceVersionManage.status;
        // Status 8 suppresses any prompt and status 4 asks for a package upload; every other
        // status shows the latest-version dialog with newVersionLog.
        if (status == 8) {
            //该状态下不提示
            return;
        } else if (status == 4) {
            //提示上传固件包
            DeviceVersionUiUtil.promptUploadDevicePkgDialog(activity, deviceVersionManage);
        } else {
            //弹框提示
            List<String> deviceIDS = new ArrayList<>(1);
            deviceIDS.add(deviceVersionManage.deviceId);
            DeviceVersionUiUtil.promptDeviceLatestVersionDialog(activity, deviceIDS, deviceVersionManage.newVersionLog);
        }

    }
}
