/*
 * Runs the app-side flow for device upgrade logs: it pulls logs from the device, drops those whose
 * ids were already uploaded, posts the rest to the web service, and records the outcome in the
 * local cache through DeviceLogRepository. A failed upload keeps the batch in a pending cache that
 * uploadCachedUpgradeLogs retries later. A successful upload adds the batch's ids to the
 * uploaded-id list that the next pull filters against. It also fetches a device's latest error log
 * from the web into the cache. All work is subscribed on the RxJava io scheduler with no
 * observeOn, so callbacks run off the main thread and nothing is returned to the caller.
 */
package cc.evdedor.c1.deviceNew.log;

import android.content.Context;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DeviceLogFromWeb;
import cc.evdedor.c1.device.data.UpgradeLog;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogManager {

    private static final String TAG = "DeviceLogManager";

    private DeviceLogRepository deviceLogRepository;
    /**
     * Double-checked locking singleton; volatile makes the fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    private static volatile DeviceLogManager mInstance;


    public static DeviceLogManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceLogManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceLogManager();
                }
            }
        }
        return mInstance;
    }

    private DeviceLogManager() {
        deviceLogRepository = new DeviceLogRepository();
    }

    /**
     * 强制拉取设备升级日志并上传到服务器
     */
    public void requestDeviceUpgradeLogsAndUpload(Context appContext) {
        Logger.i(TAG, "requestDeviceUpgradeLogsAndUpload");
        // Shared between the flatMap step and the observer callbacks. It is filled only inside
        // flatMap, so it stays empty if the device request fails or returns no new logs.
        List<UpgradeLog> needUploadLogs = new ArrayList<>();
        deviceLogRepository.getDeviceUpgradeLogsFromDevice(appContext).flatMap(new Function<HttpResponse<List<UpgradeLog>>, ObservableSource<HttpResponse>>() {
            @Override
            public ObservableSource<HttpResponse> apply(HttpResponse<List<UpgradeLog>> response) throws Exception {
                // A null response or non-zero code ends the chain with Observable.empty(), so only
                // onComplete runs and neither cache is touched.
                if (response != null && response.code == 0) {
                    List<UpgradeLog> logs = response.data;
                    if (ContainerUtil.isEmpty(logs)) {
                        return Observable.empty();
                    }

                    // 查找上次上传的升级日志列表中有没有本次新获取的
                    List<String> uploadeUpgradeLogs = deviceLogRepository.getUploadedUpgradeLogIds(appContext);
                    if (!ContainerUtil.isEmpty(uploadeUpgradeLogs)) {
                        // Iterates from the end so that removing an element does not shift the
                        // indexes still to be visited. Example: device ids [a, b, c] with cached
                        // uploaded ids [b] leave [a, c]. This edits response.data in place.
                        for (int i = logs.size() - 1; i >= 0; i--) {
                            UpgradeLog requestLog = logs.get(i);
                            if (uploadeUpgradeLogs.contains(requestLog.log_id)) {
                                logs.remove(requestLog);
                            }
                        }
                    }
                    needUploadLogs.addAll(logs);
                    Logger.i(TAG, "requestDeviceUpgradeLogsAndUpload-needUploadLogs : " + ContainerUtil.toString(needUploadLogs));

                    if (!ContainerUtil.isEmpty(needUploadLogs)) {
                        return deviceLogRepository.uploadDeviceUpgradeLogsToWeb(needUploadLogs);
                    }
                    return Observable.empty();
                } else {
                    return Observable.empty();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<HttpResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HttpResponse response) {
                Logger.i(TAG, "requestDeviceUpgradeLogsAndUpload-onNext : " + (response == null ? null : new Gson().toJson(response)));
                if (response != null && response.code == 0) {
                    //清除本地缓存
                    deviceLogRepository.clearNeedUploadDeviceUpgradeLogs(appContext);
                    deviceLogRepository.cacheUploadedUpgradeLogIds(appContext, needUploadLogs);
                } else {
                    // A failure reported by the server stores this batch as the pending list for
                    // uploadCachedUpgradeLogs to retry.
                    deviceLogRepository.cacheNeedUploadDeviceUpgradeLogs(appContext, needUploadLogs);
                    return;
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "requestDeviceUpgradeLogsAndUpload-onError : " + e.getMessage());
                // Also runs when the device fetch itself fails, while needUploadLogs is still
                // empty; the pending cache is then left as it was.
                if (!ContainerUtil.isEmpty(needUploadLogs)) {
                    deviceLogRepository.cacheNeedUploadDeviceUpgradeLogs(appContext, needUploadLogs);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 上传已缓存的设备升级日志列表
     */
    public void uploadCachedUpgradeLogs(Context context) {
        Logger.i(TAG, "uploadCachedUpgradeLogs");
        // Null when nothing is pending or when the cached text cannot be parsed.
        List<UpgradeLog> needCachedLogs = deviceLogRepository.getNeedUploadDeviceUpgradeLogs(context);
        if (ContainerUtil.isEmpty(needCachedLogs)) {
            return;
        }
        deviceLogRepository.uploadDeviceUpgradeLogsToWeb(needCachedLogs).subscribeOn(Schedulers.io()).
                subscribe(new Observer<HttpResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse response) {
                        Logger.i(TAG, "uploadCachedUpgradeLogs-onNext : " + (response == null ? null : new Gson().toJson(response)));
                        // On a failed response or an error the pending list stays in place, so the
                        // next call retries the same batch.
                        if (response != null && response.code == 0) {
                            deviceLogRepository.clearNeedUploadDeviceUpgradeLogs(context);
                            deviceLogRepository.cacheUploadedUpgradeLogIds(context, needCachedLogs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "uploadCachedUpgradeLogs-onError : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 请求设备最新一次的错误日志存入缓存
     */
    public void getDeviceLatestLogFromWebForCache(Context appContext, String deviceId) {
        deviceLogRepository.getDeviceLatestLogFromWeb(deviceId).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<DeviceLogFromWeb>>() {
                    @Override
                    public void accept(HttpResponse<DeviceLogFromWeb> response) throws Exception {
                        // The repository stores only responses with code 0. On failure nothing is
                        // written and any earlier cached entry stays.
                        deviceLogRepository.cacheDeviceLatestLog(appContext, deviceId, response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "");
                    }
                });
    }


}
