/*
 * Resolves the storage locations and file names the app uses for packages, firmware, screen
 * recordings, photos, car data, diagnostics, audio, device videos and feedback. Many directories
 * are subfolders of the app-specific external files directory from getExternalFilesDir, which
 * Android creates on demand and returns as null when shared storage is unavailable. Two live under
 * the public DCIM/Camera folder and are created here with mkdirs. The firmware and cache lookups
 * check the external storage state first. All helpers are static and independent; the only shared
 * state is the date formatter behind screenshotFilename.
 */
package cc.evdedor.c1;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件帮助类
 */
public final class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * Private constructor, so the class is used only through its static helpers.
     */
    private FileHelper(){}

    //apk存放路径
    private static final String APK_DIR = "ApkPkg";
    /**
     * Returns the external cache directory itself, not a subfolder, so APK files share that
     * directory with whatever devicePkgDir callers store; the result can be null when shared
     * storage is unavailable.
     */
    public static final File apkDir(Context context){
        return context.getExternalCacheDir();
    }

    //固件包存放路径
    private static final String DEVICE_PKG_DIR = "DevicePkg";
    /**
     * Same directory as apkDir: the external cache root.
     */
    public static final File devicePkgDir(Context context){
        return context.getExternalCacheDir();
    }

    //系统固件包存放路径
    private static final String SYSTEM_FW_DIR = "SystemFw";//系统固件
    /**
     * Returns null only when external storage is both unmounted and removable; in every other
     * state it asks for the SystemFw subfolder, which may still be null if Android cannot provide
     * it. Callers must handle null.
     */
    public static final File systemFwDir(Context context){
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()){
            return null;
        }
        return context.getExternalFilesDir("SystemFw");
    }

    //截图存放路径
    private static final String SCREEN_SHOT_DIR = "ScreenShot";
    /**
     * Shares the DCIM/Camera/Dashcam-Favorites folder with deviceMyVpVideoDir, so screenshots and
     * favorite videos land together, and calling it creates that folder if missing.
     */
    public static final File screenshotDir(Context context) { //设备拍照保存路径
        return FileHelper.deviceMyVpVideoDir(context);
    }

    //录屏存放路径
    private static final String SCREEN_RECORD_DIR = "ScreenRecord";
    public static final File screenRecordDir(Context context){
        return context.getExternalFilesDir(SCREEN_RECORD_DIR);
    }

    //录屏文件路径
    public static final String[] screenRecordFilePaths(Context context){
        // Two fixed names inside the recording folder, one per slot. If screenRecordDir returns
        // null, the File constructor treats the child as a bare relative name, so the result is
        // just "c1_record_1.mp4" with no directory.
        return new String[]{
                new File(screenRecordDir(context),"c1_record_1.mp4").getAbsolutePath(),
                new File(screenRecordDir(context),"c1_record_2.mp4").getAbsolutePath()
        };
    }

    //录屏文件路径
    public static final String screenRecordFilePath(Context context){
        // A single fixed recording file beside the two slot files above.
        return new File(screenRecordDir(context),"c1_record.mp4").getAbsolutePath();
    }

    //录屏压缩文件路径
    public static final String screenRecordCompressPath(Context context){
        // Separate name so the compressed result does not overwrite the source recordings in the
        // same folder.
        return new File(screenRecordDir(context),"c1_record_all.mp4").getAbsolutePath();
    }

    //设备拍照路径
    private static final String TAKE_PHOTO_DIR = "TakePhoto";
    public static final File takePhotoDir(Context context){
        return context.getExternalFilesDir(TAKE_PHOTO_DIR);
    }

    //缓存目录
    public static final File cacheDir(Context context){
        // Falls back to internal cache only when external storage is unmounted and removable;
        // otherwise the external cache, which can still be null if shared storage cannot be
        // reached.
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()){
            return context.getCacheDir();
        }
        return context.getExternalCacheDir();
    }

    private static final String CAR_INFO_DIR = "car";//车型数据目录
    public static final File carInfoDir(Context context){
        return context.getExternalFilesDir(CAR_INFO_DIR);
    }

    private static final String CAR_SERIES_DIR = "car/carSeries";//车系数据目录
    /**
     * Nested path, so the series data sits inside the carInfoDir folder.
     */
    public static final File carSeriseDir(Context context){
        return context.getExternalFilesDir(CAR_SERIES_DIR);
    }

    private static final String DIAGNOSE_DIR = "Diagnose";//诊断目录
    public static final File diagnoseDir(Context context){
        return context.getExternalFilesDir(DIAGNOSE_DIR);
    }

    private static final String DIAGNOSE_DOWNLOAD_SPEED_DIR = "Diagnose/Download";//诊断目录(下载测速目录)
    public static final File diagnoseDownloadSpeedDir(Context context){
        // Nested inside the diagnoseDir folder.
        return context.getExternalFilesDir(DIAGNOSE_DOWNLOAD_SPEED_DIR);
    }

    private static final String CUSTOM_AUDIO_ALBUM_DIR = "CustomAudioAlbum";
    public static final File customAudioAlbumDir(Context context){
        return context.getExternalFilesDir(CUSTOM_AUDIO_ALBUM_DIR);
    }

    private static final String DEVICE_ADAS_VIDEO_DIR = "AdasVideo"; //设备接线视频下载存储目录
    public static final File deviceAdasVideoDownloadDir(Context context){
        return context.getExternalFilesDir(DEVICE_ADAS_VIDEO_DIR);
    }
    public static final String evdedor_warnings = "Dashcam-Warnings";
    /**
     * Builds DCIM/Camera/Dashcam-Warnings in public shared storage rather than app-specific
     * storage, so files there are not tied to the app's own folder; the context argument is not
     * consulted.
     */
    public final static File deviceAdasVideoDir(Context context){
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(dcimDir,"Camera");
        File dir = new File(cameraDir,evdedor_warnings);
        // Creates any missing parent folders too, so callers can write straight into the returned
        // directory.
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }


    public static final String DEVICE_MY_VP_VIDEO_DIR = "MyVpVideo"; //设备我的，我的视频下载存储目录
    public static final File deviceMyVpVideoDownloadDir(Context context){
        return context.getExternalFilesDir(DEVICE_MY_VP_VIDEO_DIR);
    }
    public static final String evdedor_favorites = "Dashcam-Favorites";
    /**
     * Same layout as deviceAdasVideoDir but with the Dashcam-Favorites folder; screenshotDir also
     * resolves here.
     */
    public final static File deviceMyVpVideoDir(Context context){
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(dcimDir,"Camera");
        File dir = new File(cameraDir,evdedor_favorites);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    private static final String FEEDBACK_DIR = "Feedback";//反馈目录
    public static final File feedbackDir(Context context){
        return context.getExternalFilesDir(FEEDBACK_DIR);
    }

    private static final String TAKE_PHOTO_DEVICE_FILENAME = "deviceTakePhotoTmp.jpg";
    private static final String TAKE_PHOTO_USER_FILENAME = "userPortraitCrop.png";
    private static final String USER_PORTRAIH_FILENAME = "userPortrait.png";


    public static final String deviceTakePhotoFilename(){return TAKE_PHOTO_DEVICE_FILENAME;}

    public static final String userPortraitCropFilename(){return TAKE_PHOTO_USER_FILENAME;}
    public static final String userPortraitFilename(){return USER_PORTRAIH_FILENAME;}


    /**
     * Synchronized because the shared formatter is not thread-safe; the name is "ScreenShot_" plus
     * 14 digits (year, month, day, hour, minute, second) plus ".png", so two calls within the same
     * second give the same name.
     */
    public static final synchronized String screenshotFilename() {
        Date date = new Date();
        return "ScreenShot_"+sdf.format(date)+".png";
    }

    /**
     * 裁剪后视频输出文件名
     * @param inputFile
     */
    public static final String feedbackTrimVideoFilename(String inputFile){
        // The suffix is taken from the input path; null or empty falls back to ".mp4", so if the
        // helper returns ".mov" the name is "trimVideoOutput.mov". Only a file name is returned,
        // with no directory.
        String suffix = FileUtil.getFileSuffix(inputFile,true);
        Logger.i(TAG,"feedbackTrimVideoFilename-suffix : "+suffix);
        if(TextUtils.isEmpty(suffix)){
            suffix = ".mp4";
        }
        return "trimVideoOutput"+suffix;
    }

    /**
     * 压缩后视频输出文件名
     * @param inputFile
     */
    public static final String feedbackCompressVideoFilename(String inputFile){
        // Same suffix rule as the trim name, with a different base so a trimmed and a compressed
        // output can sit in one folder.
        String suffix = FileUtil.getFileSuffix(inputFile,true);
        Logger.i(TAG,"feedbackTrimVideoFilename-suffix : "+suffix);
        if(TextUtils.isEmpty(suffix)){
            suffix = ".mp4";
        }
        return "compressVideoOutput"+suffix;
    }

    /**
     * SimpleDateFormat is not thread-safe; this shared instance is only formatted in the
     * synchronized screenshotFilename.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

}
