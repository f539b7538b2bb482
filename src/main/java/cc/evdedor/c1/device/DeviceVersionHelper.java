/*
 * Static version helpers: parse and compare dotted version strings, decide whether a version hint
 * is due, read release notes, and start a package upload. The upload goes either from a download
 * URL, first resolved to a local file path, or straight from a file path; both routes end in
 * UploadDevicePkgService.
 */
package cc.evdedor.c1.device;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DeviceVersionHint;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DeviceVersionHelper {

    private static final String TAG = "DeviceVersionHelper";

    /**
     * Returns the last dot-separated number before any underscore, e.g. "1.2.15_beta" becomes
     * "1.2.15" and then 15. Any exception, such as a null or non-numeric input, is logged and
     * gives -1.
     */
    public static int parseVersion(String version) {
        int ret = -1;

        try {
            String in = version.split("_")[0];
            String[] sp = in.split("\\.");
            ret = Integer.valueOf(sp[sp.length - 1]);
        } catch (Exception e) {
            Logger.e(TAG,"parseVersion-e:" + e.getMessage());
        }
        return ret;
    }
    public static int compareVersion(String version1, String version2) {
        return compareServerVersion(version1, version2);
    }

    /**
     * Returns errReturn instead of throwing, e.g. when a part such as "1.a" is not numeric.
     */
    public static int compareVersion(String version1, String version2, int errReturn) {
        int ret = errReturn;
        try {
            ret = compareServerVersion(version1, version2);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Returns 1, -1 or 0. Empty or null sorts below any non-empty value, and text after the first
     * underscore is dropped. "1.10" vs "1.9" gives 1 because 10 > 9 at index 1. "1.2" vs "1.2.0_x"
     * gives 0 after padding. A non-numeric part throws NumberFormatException.
     */
    public static int compareServerVersion(String version1, String version2) {
        if(TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2)) {
            return 0;
        }

        if(TextUtils.isEmpty(version1)) {
            return -1;
        }

        if(TextUtils.isEmpty(version2)) {
            return 1;
        }

        version1 = version1.split("_")[0];
        version2 = version2.split("_")[0];

        String[] in1Sp = version1.split("\\.");
        String[] in2Sp = version2.split("\\.");

        // The shorter version is padded with zeros to the longer length, so "1.2" compares as
        // [1,2,0] against a three-part version.
        int len = in1Sp.length > in2Sp.length ? in1Sp.length : in2Sp.length;
        int[] in1 = new int[len];
        int[] in2 = new int[len];

        for (int i = 0; i < len; i++) {
            if(i < in1Sp.length) {
                in1[i] = Integer.parseInt(in1Sp[i]);
            } else {
                in1[i] = 0;
            }
            if(i < in2Sp.length) {
                in2[i] = Integer.parseInt(in2Sp[i]);
            } else {
                in2[i] = 0;
            }
        }
        for (int i = 0; i < len; i++) {
            if(in1[i] > in2[i]) {
                return 1;
            } else if(in1[i] < in2[i]) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * A hint is due when there is no record, or when isLimit is false. With isNew, a record of
     * status 1 suppresses it. With isLimit, it is due only when strictly more than a week has
     * passed since lastHintTime, read as epoch milliseconds.
     */
    public static boolean isDeviceVersionNeedHint(DeviceVersionHint deviceVersionHint, boolean isNew, boolean isLimit) {
        if(deviceVersionHint == null) {
            return true;
        }

        if(isNew && deviceVersionHint.status == 1) {
            return false;
        }

        if(isLimit) {
            long curr = System.currentTimeMillis();
            long last = Long.valueOf(deviceVersionHint.lastHintTime);
            long off = curr - last;
            // 604800000 ms; a gap of exactly one week gives false.
            long week = 7 * 24 * 60 * 60 * 1000l;
            if(off > week) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Null when no response data is given.
     */
    public static String getLatestVersionLog(DeviceLatestVersionRespData data) {
        if(data == null) return null;
        return data.release_note;
    }



    //从下载路径 上传包到车机
    public static void uploadDevicePkgThroughDownloadUrl(Context context, String deviceId, String downloadUrl, String newVersion) {
        // Any missing argument ends the call silently.
        if(context == null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(newVersion)) {
            return;
        }
        // The local path is resolved on an io thread. Each emitted path starts an upload; errors
        // are only logged.
        DownloadManager.getInstance(context)
                .getDownloadFileLocalPathByAbsoluteUrl(context, downloadUrl)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        Logger.i(TAG, "uploadDevicePkgThroughDownloadUrl-onNext : " + path);
                        uploadDevicePkgThroughFilepath(context, deviceId, path, newVersion);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "uploadDevicePkgThroughDownloadUrl-onError : " + throwable.getMessage());
                    }
                });
    }

    //从本地路径直接上传包到车机
    public static void uploadDevicePkgThroughFilepath(Context context, String deviceId, String filepath, String deviceVersion) {
        if(context == null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(filepath) || TextUtils.isEmpty(deviceVersion)) {
            return;
        }
        // Arguments travel to the service as intent extras.
        UploadDevicePkgService.startUploadDevicePkgService(context, deviceId, filepath, deviceVersion);
    }

}
