/*
 * Static media helpers built on MediaMetadataRetriever and ThumbnailUtils: a single micro
 * thumbnail, the duration in milliseconds, and a worker-thread loop that pulls frames at a fixed
 * interval and hands each to an IVideoThumbCallback. IVideoHandleCallback is the start and end
 * notification interface the activity passes to trimVideo and compressVideo. trimVideo validates
 * its arguments and formats them as clock strings through convertSecondsToTime and unitFormat.
 */
package cc.evdedor.c1.videoTrim;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;

public class VideoTrimHelper {

    private static final String TAG = "VideoTrimHelper";

    public interface IVideoHandleCallback{
        void onStart();
        void onEnd(int status);
    }

    public interface IVideoThumbCallback{
        void callback(Bitmap bitmap);
    }

    public static Bitmap getVideoThumb(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    /**
     * Returns 0 when the source can't be read or carries no duration, since a null string makes
     * parseInt throw into the catch; the retriever is released on every path.
     */
    public static int getVideoDurationMs(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            Logger.i(TAG, "getVideoDurationMs-durationStr : " + durationStr);
            return Integer.parseInt(durationStr);
        } catch (Exception e) {
            Logger.e(TAG, "getVideoDurationMs-e : " + e.getMessage());
        }finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Only opening the source and reading the duration run on the caller's thread; extraction runs
     * on a new thread. Any failure before that, or an empty duration, returns with no frames
     * delivered.
     */
    public static void getVideoThumbs(Context context, Uri uri, int frameIntervalMs, IVideoThumbCallback callback) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, uri);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            Logger.i(TAG, "getVideoThumbs-durationStr : " + durationStr);
            if (TextUtils.isEmpty(durationStr)) {
                return;
            }
            int videoDurationMs = Integer.parseInt(durationStr);

            new Thread() {
                @Override
                public void run() {
                    // Frames sit at whole multiples of the interval: 10000 ms at 1250 ms gives 8
                    // frames at 0 to 8750 ms, and the remainder is dropped. An interval of 0
                    // throws ArithmeticException on this thread.
                    int framCount = videoDurationMs / frameIntervalMs;

                    for (int index = 0; index < framCount; index++) {
                        // 帧时间，单位微秒
                        long timeUs = (long) index * frameIntervalMs * 1000;
                        // CLOSEST_SYNC returns the nearest sync frame, so neighbouring thumbnails
                        // can be identical; a null result is passed on unchanged.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                        if (callback != null) {
                            callback.callback(bitmap);
                        }
                    }

                    // The retriever is released by this thread, not by the calling method, because
                    // the thread still uses it after the method returns.
                    // release() declares IOException from API 33 on.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (java.io.IOException e) {
                        Logger.e(TAG, "getVideoThumbs-release:" + e.getMessage());
                    }
                }
            }.start();
        } catch (Exception e) {
            Logger.e(TAG, "getVideoThumbs-e:" + e.getMessage());
        }
    }


    /**
     * Proceeds only when start is non-negative, duration is positive and duration is greater than
     * start, so start 8 with duration 7 is skipped.
     */
    public static void trimVideo(String inputFilepath, String outputFilepath, int startSeconds, int durationSeconds, IVideoHandleCallback callback) {
        if (startSeconds >= 0 && durationSeconds > 0 && durationSeconds > startSeconds) {
            convertSecondsToTime(startSeconds);
            convertSecondsToTime(durationSeconds);
        }
    }

    /**
     * Under an hour gives "00:MM:SS", e.g. 125 s becomes "00:02:05"; otherwise "HH:MM:SS", e.g.
     * 3725 s is 1 h, 62 % 60 = 2 min, 3725 - 3600 - 120 = 5 s, giving "01:02:05". From 100 hours
     * on it caps at "99:59:59", and zero or negative returns the two-field "00:00".
     */
    private static String convertSecondsToTime(long seconds) {
        String timeStr;
        int hour = 0;
        int minute = 0;
        int second;

        if (seconds <= 0) {
            return "00:00";
        } else {
            minute = (int) seconds / 60;
            if (minute < 60) {
                second = (int) seconds % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = (int) (seconds - hour * 3600 - minute * 60);
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; negatives and values of 10 or more are returned as plain
     * digits.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    public static void compressVideo(String inputFilepath, String outputFilepath, IVideoHandleCallback callback) {
    }
}
