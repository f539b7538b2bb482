/*
 * Persists device-log data as Gson JSON strings in a disk cache rooted at FileHelper.cacheDir,
 * keyed by the names in LogConstant. Every public method is static synchronized on the class, so a
 * read-modify-write such as appending uploaded ids cannot interleave with another cache call made
 * through this helper. Readers return null for a missing, empty or unparsable entry, and callers
 * treat null as empty. Error-log entries are per device: the key is the LogConstant prefix plus
 * "_" plus the device id.
 */
package cc.evdedor.c1.deviceNew.log;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.cache.IDiskCacheHelper;
import cc.evdedor.c1.cache.MMKVCacheHelper;
import cc.evdedor.c1.device.data.DeviceLogFromDevice;
import cc.evdedor.c1.device.data.DeviceLogFromWeb;
import cc.evdedor.c1.device.data.UpgradeLog;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LogCacheHelper {

    private static final String TAG = "LogCacheHelper";

    /**
     * Created lazily on first use and then shared by all methods. The Context passed to that first
     * call is the one handed to MMKVCacheHelper.
     */
    private static IDiskCacheHelper diskCacheHelper;

    /**
     * Synchronized like the public methods, so concurrent first calls build a single instance.
     */
    private static synchronized IDiskCacheHelper getDiskCacheHelper(Context context) {
        if (diskCacheHelper == null) {
            diskCacheHelper = new MMKVCacheHelper(context, "aaa");
        }
        return diskCacheHelper;
    }

    /**
     * 存储需要上传到服务器的设备升级日志
     */
    public static synchronized void cacheNeedUploadDeviceUpgradeLogs(Context context, List<UpgradeLog> needCachedUpgradeLogs) {
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        // The whole list is written under one key. It is not merged with a list that was already
        // pending.
        String logsStr = new Gson().toJson(needCachedUpgradeLogs);
        Logger.i(TAG, "cacheDeviceUpgradeLogs:" + logsStr);
        diskCacheHelper.cache(FileHelper.cacheDir(context), LogConstant.need_upload_device_upgrade_logs_cache_key, logsStr);
    }

    public static synchronized List<UpgradeLog> getNeedUploadDeviceUpgradeLogsFromCache(Context context) {
        String needCachedLogsStr = getDiskCacheHelper(context).getTextCache(FileHelper.cacheDir(context), LogConstant.need_upload_device_upgrade_logs_cache_key);
        Logger.i(TAG, "getNeedUploadDeviceUpgradeLogsFromCache : " + needCachedLogsStr);
        // A missing entry and an empty string both yield null, as does text that Gson cannot parse
        // into a list.
        if (TextUtils.isEmpty(needCachedLogsStr)) {
            return null;
        } else {
            try {
                return new Gson().fromJson(needCachedLogsStr, new TypeToken<List<UpgradeLog>>() {
                }.getType());
            } catch (Exception e) {
                Logger.e(TAG, "getNeedUploadDeviceUpgradeLogsFromCache-e:" + e.getMessage());
                return null;
            }
        }
    }

    public static synchronized void clearNeedUploadDeviceUpgradeLogs(Context context) {
        getDiskCacheHelper(context).remove(FileHelper.cacheDir(context), LogConstant.need_upload_device_upgrade_logs_cache_key);
    }

    public static synchronized void cacheUploadedUpgradeLogIds(Context context, List<UpgradeLog> upgradeLogs) {
        // A null or empty batch leaves the stored id list as it is.
        if (ContainerUtil.isEmpty(upgradeLogs)) {
            return;
        }
        // Reads the existing list through the synchronized getter. The calling thread already
        // holds the class lock, so this re-entry does not block.
        List<String> uploadedUpgradeLogs = getUploadedUpgradeLogIdsFromCache(context);
        List<String> newUploadeLogs = new ArrayList<>();
        for (UpgradeLog log : upgradeLogs) {
            newUploadeLogs.add(log.log_id);
        }
        if (!ContainerUtil.isEmpty(uploadedUpgradeLogs)) {
            // New ids go first and older ones after, and nothing is deduplicated. Example: stored
            // [x] plus new logs with ids a and b gives [a, b, x]; a repeated id would appear
            // twice.
            newUploadeLogs.addAll(uploadedUpgradeLogs);
        }
        String content = new Gson().toJson(newUploadeLogs);
        getDiskCacheHelper(context).cache(FileHelper.cacheDir(context), LogConstant.uploaded_device_upgrade_logs_cache_key, content);
    }

    /**
     * 获取上传到服务器的设备升级日志id，做去重判断用
     */
    public static synchronized List<String> getUploadedUpgradeLogIdsFromCache(Context context) {
        String uploadedLogsStr = getDiskCacheHelper(context).getTextCache(FileHelper.cacheDir(context), LogConstant.uploaded_device_upgrade_logs_cache_key);
        Logger.i(TAG, "getUploadedUpgradeLogIdsFromCache : " + uploadedLogsStr);
        if (TextUtils.isEmpty(uploadedLogsStr)) {
            return null;
        } else {
            try {
                return new Gson().fromJson(uploadedLogsStr, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                Logger.e(TAG, "getUploadedUpgradeLogIdsFromCache-e:" + e.getMessage());
                return null;
            }
        }
    }

    public static synchronized void cacheDeviceLatestLog(Context context, String deviceId, HttpResponse<DeviceLogFromWeb> response) {
        // An empty deviceId or a null response writes nothing, leaving any earlier entry for that
        // device.
        if (!TextUtils.isEmpty(deviceId) && response != null) {
            IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
            // Example: deviceId "42" gives the key device_latest_log_cache_key_42.
            String finalKey = LogConstant.device_latest_log_cache_key + "_" + deviceId;
            // The whole HttpResponse wrapper, code included, is stored so the getter can return
            // the same type.
            String data = new Gson().toJson(response);
            diskCacheHelper.cache(FileHelper.cacheDir(context), finalKey, data);
        }
    }

    public static synchronized HttpResponse<DeviceLogFromWeb> getDeviceLatestLogFromCache(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String finalKey = LogConstant.device_latest_log_cache_key + "_" + deviceId;
        String logsStr = getDiskCacheHelper(context).getTextCache(FileHelper.cacheDir(context), finalKey);
        Logger.i(TAG, "getDeviceLatestLogFromCache : " + logsStr);
        if (TextUtils.isEmpty(logsStr)) {
            return null;
        } else {
            try {
                // The TypeToken keeps the generic DeviceLogFromWeb type, so data comes back as
                // that class rather than as Gson's default map.
                return new Gson().fromJson(logsStr, new TypeToken<HttpResponse<DeviceLogFromWeb>>() {
                }.getType());
            } catch (Exception e) {
                Logger.e(TAG, "getDeviceLatestLogFromCache-e : " + e.getMessage());
                return null;
            }
        }
    }

    public static synchronized void cacheDeviceLog(Context context, String deviceId, HttpResponse<DeviceLogFromDevice> response) {
        if (!TextUtils.isEmpty(deviceId) && response != null) {
            // Uses device_log_cache_key as the prefix, so a device's error log read from the
            // device and its latest log from the web are kept apart.
            String finalKey = LogConstant.device_log_cache_key + "_" + deviceId;
            IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
            String logsStr = new Gson().toJson(response);
            Logger.i(TAG, "cacheDeviceLog : " + logsStr);
            diskCacheHelper.cache(FileHelper.cacheDir(context), finalKey, logsStr);
        }
    }

    public static synchronized HttpResponse<DeviceLogFromDevice> getDeviceLogFromCache(Context context, String deviceId) {
        // Returns null for an empty deviceId without touching the cache.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String finalKey = LogConstant.device_log_cache_key + "_" + deviceId;
        String logsStr = getDiskCacheHelper(context).getTextCache(FileHelper.cacheDir(context), finalKey);
        Logger.i(TAG, "getDeviceLogFromCache : " + logsStr);
        if (TextUtils.isEmpty(logsStr)) {
            return null;
        } else {
            try {
                return new Gson().fromJson(logsStr, new TypeToken<HttpResponse<DeviceLogFromDevice>>() {
                }.getType());
            } catch (Exception e) {
                Logger.e(TAG, "getDeviceLogFromCache-e : " + e.getMessage());
                return null;
            }
        }
    }
}
