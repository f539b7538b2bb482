/*
 * A started service that uploads a package file to the device through the repository, one upload
 * at a time. Each start command reads the device ID, path and version from extras.
 * uploadPkg2Device then announces the start through DeviceVersionManager, stores status 2, streams
 * the file while posting progress events, and on the result posts a finish or fail event.
 * isUploading turns away a start command that arrives while an upload is running; it is dropped,
 * not queued.
 */
package cc.evdedor.c1.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DeviceVersionHint;
import cc.evdedor.c1.device.data.DevicesRepository;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFailEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadingEvent;
import cc.evdedor.c1.deviceNew.version.event.StartUploadDevicePkgEvent;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;

import dagger.android.DaggerService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * 上传车机包到车机的服务
 */
public class UploadDevicePkgService extends DaggerService {
    private static final String TAG = "UploadDevicePkgService";

    /**
     * Extra keys shared by startUploadDevicePkgService, which writes them, and onStartCommand,
     * which reads them.
     */
    private static final String DEVICE_ID = "device_id";
    private static final String PKG_PATH = "pkg_path";
    private static final String DEVICE_VERSION = "device_version";

    /**
     * Each call sends a fresh start command; if an upload is already running, that command is
     * ignored.
     */
    public static void startUploadDevicePkgService(Context context, String deviceId, String pkgPath, String deviceVersion) {
        Intent intent = new Intent(context, UploadDevicePkgService.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(PKG_PATH, pkgPath);
        intent.putExtra(DEVICE_VERSION, deviceVersion);
        context.startService(intent);
    }

    @Inject
    DevicesRepository devicesRepository;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default start mode returned by super can restart the service with a null intent;
        // then no upload begins.
        if(intent != null) {
            String deviceId = intent.getStringExtra(DEVICE_ID);
            String pkgPath = intent.getStringExtra(PKG_PATH);
            String deviceVersion = intent.getStringExtra(DEVICE_VERSION);
            uploadPkg2Device(deviceId, pkgPath, deviceVersion);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Set before the upload starts and cleared in both result callbacks, which run on the main
     * thread like onStartCommand, so the flag is only touched there.
     */
    private boolean isUploading = false;
    private void uploadPkg2Device(String deviceId, String pkgPath, String deviceVersion) {
        if(isUploading) {
            return;
        }
        // Set before any asynchronous work, so a second command arriving meanwhile returns at the
        // check above.
        isUploading = true;

        notifyStartUpload(deviceId);

        saveDevicePkgUploadingToDb(deviceId, deviceVersion);

        // Progress callbacks go straight to notifyUploading. The upload runs on an io thread and
        // its result is delivered on the main thread.
        devicesRepository.upgradePackage(pkgPath, (bytesRead, contentLength, done) -> {
                    Logger.i(TAG, "uploadPkg2Device-bytesRead:" + bytesRead
                            + ",contentLength:" + contentLength
                            + ",done:" + done);
                    notifyUploading(deviceId, bytesRead, contentLength);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<?>>() {
                    @Override
                    public void accept(HttpResponse<?> response) throws Exception {
                        Logger.i(TAG, "uploadPkg2Device-onNext:" + (response == null ? null : new Gson().toJson(response)));
                        String failError;
                        // Code 0 posts the finish event and stores status 1. A nonzero code posts
                        // a fail event with text like "code = 5,error = ...", and so does a null
                        // response. Only the error callback below stores status 3.
                        if(response != null) {
                            if(response.code == 0) {
                                notifyUploadFinish(deviceId);

                                saveDevicePkgUploadedSuccessToDb(deviceId, deviceVersion);
                            } else {
                                failError = "code = " + response.code + ",error = " + response.error;
                                notifyUploadError(deviceId, failError);
                            }
                        } else {
                            failError = "response == null";
                            notifyUploadError(deviceId, failError);
                        }
                        // Cleared so the next start command can upload.
                        isUploading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "uploadPkg2Device-onError:" + throwable.getMessage());

                        notifyUploadError(deviceId, throwable.getMessage());

                        saveDevicePkgUploadFailToDb(deviceId, deviceVersion);

                        isUploading = false;
                    }
                });
    }

    /**
     * Status codes written by this service: 2 while uploading, 1 on success, 3 on failure.
     */
    private void saveDevicePkgUploadingToDb(String deviceId, String deviceVersion) {
        saveDevicePkgUploadStatusToDb(deviceId, deviceVersion, 2);
    }

    private void saveDevicePkgUploadedSuccessToDb(String deviceId, String deviceVersion) {
        saveDevicePkgUploadStatusToDb(deviceId, deviceVersion, 1);
    }

    private void saveDevicePkgUploadFailToDb(String deviceId, String deviceVersion) {
        saveDevicePkgUploadStatusToDb(deviceId, deviceVersion, 3);
    }

    private void saveDevicePkgUploadStatusToDb(String deviceId, String deviceVersion, int status) {
        // Built with type "c1". The insert runs on an io thread and its outcome is only logged, so
        // the caller never waits on it.
        DeviceVersionHint deviceVersionHint = new DeviceVersionHint("c1", deviceId, deviceVersion, status);
        devicesRepository
                .insertDeviceVersionHint(deviceVersionHint)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.i(TAG, "saveDeviceVersionHint-onComplete.");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "saveDeviceVersionHint-onError:" + throwable.getMessage());
                    }
                });
    }

    private void notifyStartUpload(String deviceId) {
        StartUploadDevicePkgEvent event = new StartUploadDevicePkgEvent(deviceId);
        DeviceVersionManager.getInstance(this).notifyStartUploadDevicePkgEvent(event);
    }

    private void notifyUploading(String deviceId, long bytesRead, long contentLength) {
        // Progress is a fraction from 0 to 1: 512 of 2048 bytes gives 0.25. A contentLength of 0
        // makes the double division give NaN or Infinity.
        DevicePkgUploadingEvent event = new DevicePkgUploadingEvent(deviceId, bytesRead / (double) contentLength);
        DeviceVersionManager.getInstance(this).notifyDevicePkgUploadingEvent(event);
    }

    private void notifyUploadFinish(String deviceId) {
        DevicePkgUploadFinishEvent event = new DevicePkgUploadFinishEvent(deviceId);
        DeviceVersionManager.getInstance(this).notifyDevicePkgUploadFinishEvent(event);
    }

    private void notifyUploadError(String deviceId, String error) {
        DevicePkgUploadFailEvent event = new DevicePkgUploadFailEvent(deviceId, error);
        DeviceVersionManager.getInstance(this).notifyDevicePkgUploadFailEvent(event);
    }
}
