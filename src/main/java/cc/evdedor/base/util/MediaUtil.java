/*
 * Asks the system media scanner to index the given file paths, so new media is listed for other
 * apps right away. A MIME type is guessed for each path by FileUtil. The overload with one
 * listener only logs the Uri produced for each scanned path.
 */
package cc.evdedor.base.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 媒体相关工具类
 */
public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * 通知相册刷新
     */
    public static void mediaStoreScanFile(Context context, String... filepaths) {
        mediaStoreScanFile(context, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Logger.i(TAG, "mediaStoreScanFile-path : uri : " + uri);
            }
        }, filepaths);
    }

    public static void mediaStoreScanFile(Context context, MediaScannerConnection.OnScanCompletedListener listener, String... filepaths) {
        // Tell the media scanner about the files so that they are immediately available to the user.
        if (ContainerUtil.isEmpty(filepaths)) {
            // When ContainerUtil judges the path array empty, no scan is started and the listener
            // is never called.
            return;
        }
        // mimeTypes runs parallel to filepaths, so index i holds the type for path i, which is the
        // pairing scanFile expects.
        String[] mimeTypes = new String[filepaths.length];
        for (int i = 0; i < filepaths.length; i++) {
            mimeTypes[i] = FileUtil.getMimeTypeByFilepath(filepaths[i]);
        }
        MediaScannerConnection.scanFile(context, filepaths, mimeTypes, listener);
    }
}
