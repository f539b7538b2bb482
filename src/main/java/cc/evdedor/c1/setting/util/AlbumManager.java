package cc.evdedor.c1.setting.util;

import android.content.Context;

import cc.evdedor.base.util.SpUtil;

/**
 * The album switches of the app settings: whether the dashcam's photos and videos are downloaded
 * on their own once it is connected. Kept in the "album" preferences; both are off until chosen.
 */
public class AlbumManager {

    private static final String ALBUM_SP = "album";
    private static final String KEY_AUTO_DOWNLOAD_IMAGE = "auto_download_image";
    private static final String KEY_AUTO_DOWNLOAD_VIDEO = "auto_download_video";

    /**
     * volatile lets the unlocked check in getInstance see only a fully built instance.
     */
    private volatile static AlbumManager mInstance;
    private SpUtil spUtil;

    private AlbumManager(Context context) {
        // The application context is kept, so the singleton holds no activity.
        spUtil = new SpUtil(context.getApplicationContext(), ALBUM_SP);
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore
     * theirs.
     */
    public static AlbumManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AlbumManager.class) {
                if (mInstance == null) {
                    mInstance = new AlbumManager(context);
                }
            }
        }
        return mInstance;
    }

    public void putAutoDownloadImage(boolean autoDownload) {
        spUtil.putBoolean(KEY_AUTO_DOWNLOAD_IMAGE, autoDownload).commit();
    }

    public boolean getAutoDownloadImage() {
        return spUtil.getBoolean(KEY_AUTO_DOWNLOAD_IMAGE, false);
    }

    public void putAutoDownloadVideo(boolean autoDownload) {
        spUtil.putBoolean(KEY_AUTO_DOWNLOAD_VIDEO, autoDownload).commit();
    }

    public boolean getAutoDownloadVideo() {
        return spUtil.getBoolean(KEY_AUTO_DOWNLOAD_VIDEO, false);
    }
}
