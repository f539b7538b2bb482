package cc.evdedor.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * 应用、系统相关的通用工具类
 */
public class BaseUtil {
    private static final String TAG = "BaseUtil";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * 当前进程名，如主进程 "cc.evdedor.c1.youtu"、子进程 "cc.evdedor.c1.youtu:device"；找不到时返回null
     */
    public static String currentProcessName(Context context) {
        // Matched by pid, so the name returned is that of the process this code runs in.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null or empty list is treated the same as no match.
        if (ContainerUtil.isEmpty(processes)) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 文件的Uri：7.0及以上经由authority对应的FileProvider（content://），以下为file://
     */
    public static Uri fileUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 调起系统安装器安装apk
     */
    public static void installApk(Context context, String authority, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // one without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri(context, authority, apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 应用的versionCode，获取失败时返回0
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo packageInfo = packageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 应用的versionName，获取失败时返回null
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = packageInfo(context);
        return packageInfo == null ? null : packageInfo.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged; the callers turn the null into 0 or null.
            Logger.e(TAG, "packageInfo-e:" + e.getMessage());
            return null;
        }
    }

    /**
     * 打开拨号界面并填入号码，由用户确认拨打
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL needs no CALL_PHONE permission, because nothing is dialled until the user
        // confirms.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用系统浏览器打开url
     */
    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the url's scheme, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWechatValid(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开微信首页
     */
    public static void startWechat(Context context) {
        // This is null when WeChat is missing or has no launcher entry, and then nothing is
        // opened.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 调起相机拍照，照片写入file（经由authority对应的FileProvider），结果回到activity的onActivityResult(requestCode)；
     * 没有相机应用时什么也不做
     */
    public static void startCameraAppTakePicture(Activity activity, String authority, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app is found the method returns quietly, so onActivityResult is never
        // called.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, authority, file));
        // The write grant lets the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开本应用的系统设置详情页（用于手动授权）
     */
    public static void goAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:<name>" Uri selects this app's page rather than a list of apps.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
