/*
 * Persists and restores server version responses as JSON through one lazily created disk cache.
 * The write methods serialize an HttpResponse with Gson under a key, and the matching read methods
 * fetch that text from the same cache directory and parse it back. A read returns null when
 * nothing is stored or parsing fails. Every method is static synchronized on the class, so reads,
 * writes and the one-time cache creation never interleave.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.cache.IDiskCacheHelper;
import cc.evdedor.c1.cache.MMKVCacheHelper;
import cc.evdedor.c1.device.data.DeviceUpdateResponseData;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DeviceVersionCacheHelper {
    private static final String TAG = "DeviceVersionCacheHelper";
    private static IDiskCacheHelper diskCacheHelper = null;

    /**
     * Only the first caller's context builds the helper; later contexts are ignored here. Calling
     * this from the other static synchronized methods works because the class lock is reentrant.
     */
    private static synchronized IDiskCacheHelper getDiskCacheHelper(Context context) {
        if (null == diskCacheHelper) {
            diskCacheHelper = new MMKVCacheHelper(context, "aaa");
        }
        return diskCacheHelper;
    }

    public static synchronized void cacheDeviceLatestVersion(Context context, HttpResponse<DeviceLatestVersionRespData> response) {
        // Only successful responses (code 0) are stored, so an error reply never overwrites the
        // last good one. Because there is a single global key, each new success replaces the
        // previous entry.
        if (response == null || response.code != 0) {
            return;
        }
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        Gson gson = new Gson();
        String jsonString;
        jsonString = gson.toJson(response);
        Logger.i(TAG, "cacheDeviceLatestVersion:" + jsonString);
        diskCacheHelper.cache(FileHelper.cacheDir(context), "device_new_version_cache_key", jsonString);
    }

    /**
     * Returns null both when nothing was cached and when the stored JSON cannot be parsed, so
     * callers cannot tell the two cases apart.
     */
    public static synchronized HttpResponse<DeviceLatestVersionRespData> getDeviceLatestVersionCache(Context context) {
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        String jsonString = diskCacheHelper.getTextCache(FileHelper.cacheDir(context), "device_new_version_cache_key");
        Logger.i(TAG, "getDeviceLatestVersionFromCache:" + jsonString);

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        HttpResponse<DeviceLatestVersionRespData> response;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument, which Gson needs in
            // order to build DeviceLatestVersionRespData inside the HttpResponse instead of a
            // plain map.
            Type type = new TypeToken<HttpResponse<DeviceLatestVersionRespData>>() {
            }.getType();
            response = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            Logger.e(TAG, "getDeviceLatestVersionFromCache-e:" + e.getMessage());
            return null;
        }
        return response;
    }

    public static synchronized void cacheDeviceUpdate(Context context, String deviceId, HttpResponse<DeviceUpdateResponseData> response) {
        // Unlike the latest-version cache, this stores any non-null response, whatever its code.
        if (TextUtils.isEmpty(deviceId) || null == response) {
            return;
        }
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        Gson gson = new Gson();
        String jsonString;
        jsonString = gson.toJson(response);
        Logger.i(TAG, "cacheDeviceUpdate:" + jsonString);
        // Each device gets its own entry: for example, id "abc" maps to the key
        // device_real_version_key_abc, so devices never overwrite each other.
        String cacheKey = "device_real_version_key_" + deviceId;
        diskCacheHelper.cache(FileHelper.cacheDir(context), cacheKey, jsonString);
    }


    public static synchronized HttpResponse<DeviceUpdateResponseData> getDeviceUpdateFromCache(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String cacheKey = "device_real_version_key_" + deviceId;
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        String jsonString = diskCacheHelper.getTextCache(FileHelper.cacheDir(context), cacheKey);
        Logger.i(TAG, "getDeviceUpdateFromCache:" + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        HttpResponse<DeviceUpdateResponseData> response;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HttpResponse<DeviceUpdateResponseData>>() {
            }.getType();
            response = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            Logger.e(TAG, "getDeviceUpdateFromCache-e:" + e.getMessage());
            return null;
        }
        return response;
    }

}
