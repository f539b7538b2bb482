/*
 * Builds the Retrofit calls behind the device-log flows and forwards cache operations to
 * LogCacheHelper. Calls that talk to the device use WebConstant.DEVICE_BASE_URL with the client
 * from getRequestDeviceHttpClient. Calls to the web service use WebConstant.C1_BASE_URL with
 * OkHttpClientFactory.mobileOkHttpClient(). Each method builds its Retrofit service anew and
 * returns a cold Observable, so no request is sent until the caller subscribes.
 */
package cc.evdedor.c1.deviceNew.log;

import android.content.Context;

import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.data.DeviceLogFromDevice;
import cc.evdedor.c1.device.data.DeviceLogFromWeb;
import cc.evdedor.c1.device.data.UpgradeLog;
import cc.evdedor.c1.device.data.UploadDeviceUpgradeLogReq;
import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.OkHttpClientFactory;
import cc.evdedor.c1.net.RetrofitUtil;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.OkHttpClient;

class DeviceLogRepository extends DeviceBaseRepository {

    private static final String TAG = "DeviceLogRepository";

    public DeviceLogRepository() {}

    //获取设备的错误日志（mcu，app）
    public Observable<HttpResponse<DeviceLogFromDevice>> getLogsFromDevice(Context context, String lastTimestamp, String lastMd5) {
        // Passes lastTimestamp and lastMd5 through as the timestamp and md5 query parameters
        // without checking them.
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(DeviceLogApi.class).getLogsFromDevice(lastTimestamp, lastMd5);
    }


    public Observable<HttpResponse<List<UpgradeLog>>> getDeviceUpgradeLogsFromDevice(Context context) {
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(DeviceLogApi.class).getDeviceUpgradeLogsFromDevice();
    }

    public Observable<HttpResponse> uploadDeviceUpgradeLogsToWeb(List<UpgradeLog> upgradeLogs) {
        // Requires a non-empty list, because get(0) throws IndexOutOfBoundsException on an empty
        // one. Callers must check for emptiness first, as DeviceLogManager does.
        UpgradeLog firstLog = upgradeLogs.get(0);
        String recordsStr = new Gson().toJson(upgradeLogs);
        // The request's top-level fields come from the first log only, while every log travels as
        // a JSON array string in the last argument. Example: for logs [L1, L2], mpkg_md5, device,
        // the mpk ids, the timestamps and success are L1's, and the records string holds both
        // logs.
        UploadDeviceUpgradeLogReq req = new UploadDeviceUpgradeLogReq(firstLog.mpkg_md5,firstLog.device,
                firstLog.mpk_id_from,firstLog.mpk_id_to,firstLog.upgraded_ts,firstLog.finished_ts,firstLog.success,recordsStr);
        OkHttpClient okHttpClient = OkHttpClientFactory.mobileOkHttpClient();
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL, okHttpClient)
                .create(DeviceLogApi.class).uploadDeviceUpgradeLogsToWeb(req);
    }

    /**
     * Appends the ids to the stored uploaded-id list that DeviceLogManager filters new device logs
     * against.
     */
    public void cacheUploadedUpgradeLogIds(Context context, List<UpgradeLog> upgradeLogs) {
        LogCacheHelper.cacheUploadedUpgradeLogIds(context, upgradeLogs);
    }

    public List<String> getUploadedUpgradeLogIds(Context context) {
        return LogCacheHelper.getUploadedUpgradeLogIdsFromCache(context);
    }

    /**
     * 存储需要上传到服务器的设备升级日志到本地
     */
    public void cacheNeedUploadDeviceUpgradeLogs(Context context, List<UpgradeLog> upgradeLogs) {
        LogCacheHelper.cacheNeedUploadDeviceUpgradeLogs(context, upgradeLogs);
    }

    /**
     * 获取需要上传到服务器的设备升级日志列表
     */
    public List<UpgradeLog> getNeedUploadDeviceUpgradeLogs(Context context) {
        return LogCacheHelper.getNeedUploadDeviceUpgradeLogsFromCache(context);
    }

    /**
     * 清除需要上传到服务器的设备升级日志列表
     */
    public void clearNeedUploadDeviceUpgradeLogs(Context context) {
        LogCacheHelper.clearNeedUploadDeviceUpgradeLogs(context);
    }

    public Observable<HttpResponse<DeviceLogFromWeb>> getDeviceLatestLogFromWeb(String deviceId) {
        OkHttpClient okHttpClient = OkHttpClientFactory.mobileOkHttpClient();
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL,okHttpClient)
                .create(DeviceLogApi.class).getDeviceLatestLogFromWeb(deviceId);
    }

    public Observable<HttpResponse> postDeviceLogsToWeb(String deviceId, DeviceLogFromDevice deviceLogFromDevice) {
        OkHttpClient okHttpClient = OkHttpClientFactory.mobileOkHttpClient();
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL,okHttpClient)
                .create(DeviceLogApi.class).postDeviceLogsToWeb(deviceId, deviceLogFromDevice);
    }

    /**
     * Only responses with code 0 are stored, so an error response never replaces a previously
     * cached entry.
     */
    public void cacheDeviceLatestLog(Context context, String deviceId, HttpResponse<DeviceLogFromWeb> response) {
        if (response != null && response.code == 0) {
            LogCacheHelper.cacheDeviceLatestLog(context, deviceId, response);
        }
    }

    /**
     * Returns null when deviceId is empty or no readable entry exists.
     */
    public HttpResponse<DeviceLogFromWeb> getDeviceLatestLogFromCache(Context context, String deviceId) {
        return LogCacheHelper.getDeviceLatestLogFromCache(context, deviceId);
    }

    //本地缓存设备的错误日志
    public void cacheDeviceLog(Context context, String deviceId, HttpResponse<DeviceLogFromDevice> response) {
        // Same code-0 filter as cacheDeviceLatestLog, stored under a separate per-device key.
        if (response != null && response.code == 0) {
            LogCacheHelper.cacheDeviceLog(context, deviceId, response);
        }
    }

    public HttpResponse<DeviceLogFromDevice> getDeviceLogFromCache(Context context, String deviceId) {
        return LogCacheHelper.getDeviceLogFromCache(context, deviceId);
    }
}
