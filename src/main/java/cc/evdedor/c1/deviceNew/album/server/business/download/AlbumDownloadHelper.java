/*
 * Finishes a download by moving the file from its download folder into the final album folder and
 * making it visible to the media library. A video is remuxed by FFmpeg with stream copy into the
 * target folder. After that, its modified time is set from the server's creation time, the media
 * store is asked to scan the new path and the source is deleted. Any other file is moved on a
 * background thread, gets its EXIF date set and is scanned. The fileType string picks the target
 * folder, and only the two values the manager sets are recognised.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.MediaUtil;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.command.MobileFFmpegCommandExecutor;

import java.io.File;

public class AlbumDownloadHelper {

    private static final String TAG = "AlbumDownloadHelper";

    /**
     * A null params or an empty path returns without touching any file. Otherwise
     * FileUtil.isVideoFile picks the remux branch or the plain move.
     */
    public static void downloadFinishLogic(Context context, DownloadFinishLogicParams params) {
        Logger.i(TAG, "downloadFinishLogic");
        if (params == null) {
            return;
        }

        String filepath = params.filepath;
        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        if (FileUtil.isVideoFile(filepath)) {
            downloadVideoLogic(context, params);
        } else {
            downloadImageLogic(context, params);
        }
    }

    private static void downloadVideoLogic(Context context, DownloadFinishLogicParams params) {
        Logger.i(TAG, "downloadVideoLogic params : " + params);

        String filepath = params.filepath;
        String fileType = params.fileType;
        String simpleFileName = FileUtil.getSimpleFileName(filepath);
        if (TextUtils.isEmpty(simpleFileName)) {
            return;
        }

        // A fileType other than DeviceAdasVideo or DeviceMyVp leaves the folder null. In that case
        // nothing runs and the downloaded file stays where it is, and the same holds if the folder
        // does not exist.
        File adasVideoFileDir = null;
        if ("DeviceAdasVideo".equalsIgnoreCase(fileType)) {
            adasVideoFileDir = FileHelper.deviceAdasVideoDir(null);
        } else if ("DeviceMyVp".equalsIgnoreCase(fileType)) {
            adasVideoFileDir = FileHelper.deviceMyVpVideoDir(null);
        }

        if (adasVideoFileDir != null && adasVideoFileDir.exists()) {
            // The output keeps the downloaded file's simple name; only the folder changes.
            File modifiedFile = new File(adasVideoFileDir, simpleFileName);
            String modifiedFilepath = modifiedFile.getAbsolutePath();
            Logger.i(TAG, "downloadVideoLogic filepath : " + filepath + ",modifiedFilepath : " + modifiedFilepath);

            // Stream copy only, so no re-encoding; subtitles are rewritten as mov_text for the mp4
            // container. Paths are quoted so a path with spaces stays a single argument.
            String command = "-i \"" + filepath + "\" -c:a copy -c:v copy -c:s mov_text \"" + modifiedFilepath + "\"";
            MobileFFmpegCommandExecutor.execute(command, 0, new MobileFFmpegCommandExecutor.ExecuteListener() {
                @Override
                public void onStart() {
                    Logger.i(TAG, "FFmpegRun.execute-onStart.");
                }

                @Override
                public void onEnd(int result) {
                    Logger.i(TAG, "FFmpegRun.execute-onEnd-result : " + result);
                    // On a failed remux the source file is kept.
                    if (result != 0) {
                        return;
                    }
                    // The source is deleted only after the remuxed copy has its date set and has
                    // been queued for scanning, so a copy exists on disk before the original goes.
                    changeVideoDate(context, params, modifiedFilepath);

                    notifyMediaStoreScan(context, modifiedFilepath);
                    FileUtil.deleteFile(filepath);
                }
            });
        }
    }

    private static void downloadImageLogic(Context context, DownloadFinishLogicParams params) {
        String filepath = params.filepath;
        String fileType = params.fileType;
        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        String simpleFileName = FileUtil.getSimpleFileName(filepath);
        if (TextUtils.isEmpty(simpleFileName)) {
            return;
        }

        // The image branch chooses its folder with the same fileType rules as the video branch.
        File imageFileDir = null;
        if ("DeviceAdasVideo".equalsIgnoreCase(fileType)) {
            imageFileDir = FileHelper.deviceAdasVideoDir(null);
        } else if ("DeviceMyVp".equalsIgnoreCase(fileType)) {
            imageFileDir = FileHelper.deviceMyVpVideoDir(null);
        }

        if (imageFileDir != null && imageFileDir.exists()) {
            File moveToFile = new File(imageFileDir, simpleFileName);
            String moveToFilepath = moveToFile.getAbsolutePath();

            // The move, the date change and the scan run off the caller's thread, in that order,
            // so the date and the scan apply to the moved file's path.
            new Thread() {
                @Override
                public void run() {
                    FileUtil.fileMove(filepath, moveToFilepath);
                    changeImageDate(context, params, moveToFilepath);
                    notifyMediaStoreScan(context, moveToFilepath);
                }
            }.start();
        }
    }

    private static void changeVideoDate(Context context, DownloadFinishLogicParams params, String filepath) {
        Logger.i(TAG, "changeVideoDate-params : " + params);
        long fileCreateTimeFromServer = params.fileCreateTimeFromServer;

        File videoFile = new File(filepath);
        // The server time is in seconds and File.setLastModified takes milliseconds, so 1000 s
        // becomes 1,000,000 ms. A time of 0, left when the manager finds no matching item, gives
        // the epoch.
        videoFile.setLastModified(fileCreateTimeFromServer * 1000);
    }

    private static void changeImageDate(Context context, DownloadFinishLogicParams params, String filepath) {
        Logger.i(TAG, "changeImageDate-params : " + params);
        long fileCreateTimeFromServer = params.fileCreateTimeFromServer;

        // The EXIF date is written as the millisecond count in text; for example, 1000 s becomes
        // "1000000".
        FileUtil.setImageExifDate(filepath, String.valueOf(fileCreateTimeFromServer * 1000));
    }

    private static void notifyMediaStoreScan(Context context, String targetFilepath) {
        MediaUtil.mediaStoreScanFile(context, targetFilepath);
    }

    /**
     * Carries one finished download: its url, the downloaded file path, the DeviceAdasVideo or
     * DeviceMyVp folder key, and the server creation time in seconds.
     */
    public static class DownloadFinishLogicParams {
        public String url;

        public String filepath;

        public String fileType;

        public long fileCreateTimeFromServer;

        @Override
        public String toString() {
            return "DownloadFinishLogicParams{" +
                    "url='" + url + '\'' +
                    ", filepath='" + filepath + '\'' +
                    ", fileType='" + fileType + '\'' +
                    ", fileCreateTimeFromServer=" + fileCreateTimeFromServer +
                    '}';
        }
    }
}
