/*
 * Shared constants for the download module: integer codes for a download's state, from 0 for not
 * started to 3 for failed, and string labels for the kinds of file that can be downloaded.
 */
package cc.evdedor.c1.download;

/**
 * 下载模块常量
 *
 */
public class DownloadConstant {
    /**
     * 下载状态
     */
    public static final int NOT_DOWNLOAD = 0; // 尚未下载
    public static final int DOWNLOADING = 1; // 正在下载
    public static final int DOWNLOAD_FINISH = 2; // 下载完成
    public static final int DOWNLOAD_FAIL = 3; // 下载失败

    /**
     * 下载文件类型
     */
    public static final String DOWNLOAD_TYPE_APK = "apk";
    public static final String DOWNLOAD_TYPE_PLAYBACK_VIDEO = "playback_video";
    public static final String DOWNLOAD_TYPE_DEVICE_PKG = "device_pkg";
    public static final String DOWNLOAD_TYPE_SYSTEM_FW = "system_fw";
    public static final String DOWNLOAD_TYPE_RECORD_SCREEN = "record_screen";
    /**
     * These two labels use camel case, unlike the others above.
     */
    public static final String DOWNLOAD_TYPE_DEVICE_ADAS_VIDEO = "DeviceAdasVideo";
    public static final String DOWNLOAD_TYPE_DEVICE_MY_VP = "DeviceMyVp";

}
