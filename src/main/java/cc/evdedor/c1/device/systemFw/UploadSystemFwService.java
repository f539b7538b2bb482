/*
 * Uploads a firmware package file to the device and reports each step as a broadcast inside the
 * app's package. startUploadDeviceSystemFwService passes the file path in an intent. Each start
 * command sends a start broadcast, then posts the file. Progress broadcasts carry the ratio of
 * bytes written while the body is sent, and a finish or error broadcast ends the upload.
 * SystemFwManager registers for these four actions to set the upload statuses.
 */
package cc.evdedor.c1.device.systemFw;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.net.ProgressRequestBody;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UploadSystemFwService extends Service {
    private static final String TAG = "UploadSystemFwService";
    /**
     * Intent extra key for the local file path that onStartCommand reads.
     */
    public static final String FILEPATH = "filepath";
    /**
     * Extra key for the double bytesRead / contentLength on progress broadcasts.
     */
    public static final String UPLOAD_PROGRESS = "progress";
    /**
     * SystemFwManager registers for these constants directly, so renaming a value here changes
     * both ends together.
     */
    public static final String START_UPLOAD_SYSTEM_FW_ACTION = "start_upload_system_fw_action";
    public static final String UPLOAD_SYSTEM_FW_PROGRESS_ACTION = "upload_system_fw_progress";
    public static final String UPLOAD_SYSTEM_FW_FINISH_ACTION = "upload_system_fw_finish";
    public static final String UPLOAD_SYSTEM_FW_ERROR_ACTION = "upload_system_fw_error";

    public static void startUploadDeviceSystemFwService(Context context, String filePath) {
        final Intent intent = new Intent(context, UploadSystemFwService.class);
        intent.putExtra(FILEPATH, filePath);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no upload. Every non-null start command begins its own upload, so
        // two starts run two uploads at once. The return value is the Service default.
        if (intent != null) {
            final String filePath = intent.getStringExtra(FILEPATH);
            uploadSystemFw2Device(filePath);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadSystemFw2Device(String path) {
        // The start broadcast goes out before the request is built, so the status becomes
        // connectServerToUpload even if the request then fails at once.
        notifyStartUpload();
        SystemFwObservables.uploadFile(path, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgressUpdate(long bytesRead, long contentLength, boolean done) {
                        Logger.i(TAG, "uploadSystemFw2Device-bytesRead:" + bytesRead + ",contentLength:" + contentLength + ",done:" + done);
                        notifyUploadProgress(bytesRead, contentLength);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<C8HttpResponse>() {
                    @Override
                    public void accept(C8HttpResponse c8HttpResponse) {
                        Logger.i(TAG, "uploadSystemFw2Device-onNext:" + (c8HttpResponse == null ? null : new Gson().toJson(c8HttpResponse)));
                        // A response without code 200 sends an error broadcast, so the status
                        // does not stay at uploading.
                        if (c8HttpResponse != null && c8HttpResponse.code == 200) {
                            notifyUploadFinish();
                        } else {
                            notifyUploadError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "uploadSystemFw2Device-onError:" + throwable.getMessage());
                        // A network failure or exception sends the same error broadcast as a reply
                        // whose code is not 200.
                        notifyUploadError();
                    }
                });
    }

    private void notifyStartUpload() {
        //发送上传开始广播
        sendStartUploadBroadcast();
    }

    private void sendStartUploadBroadcast() {
        final Intent intent = new Intent(START_UPLOAD_SYSTEM_FW_ACTION);
        // setPackage keeps the broadcast inside this app; every broadcast action in this service
        // does the same.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Example: 512 of 2048 bytes gives 0.25. The division is in double, so a contentLength of 0
     * gives NaN or Infinity instead of throwing.
     */
    private void notifyUploadProgress(long bytesRead, long contentLength) {
        //发送固件上传进度广播
        sendUploadProgressBroadcast((double) bytesRead / (double) contentLength);
    }

    private void sendUploadProgressBroadcast(double progress) {
        final Intent intent = new Intent(UPLOAD_SYSTEM_FW_PROGRESS_ACTION);
        intent.putExtra(UPLOAD_PROGRESS, progress);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void notifyUploadFinish() {
        //发送固件上传结束广播
        sendUploadFinishBroadcast();
    }

    private void sendUploadFinishBroadcast() {
        final Intent intent = new Intent(UPLOAD_SYSTEM_FW_FINISH_ACTION);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void notifyUploadError() {
        //发送固件上传错误广播
        sendUploadErrorBroadcast();
    }

    private void sendUploadErrorBroadcast() {
        final Intent intent = new Intent(UPLOAD_SYSTEM_FW_ERROR_ACTION);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns null.
        return null;
    }

}
