/*
 * Static helpers for the device album: they map device folder paths to display-name resources,
 * build HTTP and RTSP addresses for device media, read dates and durations from local files,
 * choose download folders and file names, and move old local captures into the newer capture
 * folder. Several of them work together in the download check. isDownloadFinish builds a media URL
 * with getFileHttpUrl, turns it into a file name with generateDownloadAlbumName, picks a folder
 * with getStoreFileDirByUrl and tests whether that file is there. The name table is filled once in
 * a static block and only read afterwards.
 */
package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.WebConstant;
import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DateUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.MediaUtil;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumHelper {

    private static final String TAG = "AlbumHelper";

    public static final String localAlbum = "local_album";

    /**
     * Keys are exact folder paths as used by the device, and values are string resource ids; only
     * getAlbumNameByPath reads it.
     */
    private static Map<String, Integer> albumName = new HashMap<>();

    static {
        albumName.put("auto_video", R.string.auto_video);
        albumName.put("adas_video", R.string.adas_video);
        albumName.put("self_vp", R.string.self_vp);
        albumName.put("auto_video/general_record", R.string.general_record);
        albumName.put("auto_video/parking_record", R.string.parking_record);
        albumName.put("adas_video/fcw", R.string.fcw_video);
        albumName.put("adas_video/ldw", R.string.ldw_video);
        albumName.put("adas_video/pcw", R.string.pcw_video);
        albumName.put("adas_video/sag", R.string.sag_video);
        albumName.put("adas_video/haw", R.string.haw_video);
        albumName.put("adas_video/hcw", R.string.hcw_video);
        albumName.put("adas_video/hdw", R.string.hdw_video);
        albumName.put("adas_video/ecw", R.string.ecw_video);

        albumName.put(localAlbum, R.string.local_album);//本地相册
    }

    /**
     * 将旧的数据移动到新的目录
     */
    public static void migrationAlbumData(Context context) {
        // Runs only when the current process name equals the given string; in any other process
        // the migration is skipped entirely.
        if (!"cc.evdedor.c1.youtu".equals(BaseUtil.currentProcessName(context))) { // 在主进程中执行
            return;
        }

        List<String> alloweds = PermissionHelper.checkWithoutPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A non-empty list from checkWithoutPermissions stops the migration before any file is
        // touched.
        if (!ContainerUtil.isEmpty(alloweds)) {
            Log.d(TAG, "no read write permission");
            return;
        }

        File dcimDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File oldDir = new File(dcimDir, "EVDEDOR-我的抓拍");
        if (!oldDir.exists()) {
            return;
        }

        File myVpVideoDir = FileHelper.deviceMyVpVideoDir(context);
        // 移动前处理可能的旧数据，避免有相同文件名导致数据丢失，找到旧目录下文件，看在新目录文件下是否包含，如果包含则将旧目录文件名加上 time.mp4加上_2
        String[] oldDatas = oldDir.list();
        // An empty or null listing of the old folder ends here, so no media scan is requested
        // either.
        if ( ContainerUtil.isEmpty(oldDatas)) {
            Log.d(TAG, oldDir.getAbsolutePath() + "is empty");
            return;
        }
        // The list of the new folder is read once, before the loop; names moved in during this
        // loop are added to it, so two old files never map to the same new name.
        List<String> newDatas = new ArrayList<>(Arrays.asList(myVpVideoDir.list()));

        // The counts are only logged; a failed move leaves the old file where it was and does not
        // stop the loop.
        int success = 0, failure = 0;
        for (String oldData : oldDatas) { // 将当前目录下我的抓拍视频移动到新文件夹下
            StringBuilder sb = new StringBuilder(oldData);
            File oldFile = new File(oldDir, oldData);
            int i = 1;
            // Each pass rebuilds the name from the untouched original with the next suffix, so for
            // "clip.mp4" it tries "clip_1.mp4", then "clip_2.mp4" and so on until a name not in
            // the list is found.
            while (newDatas.contains(sb.toString())) {
                String[] strs = oldData.split("\\.");
                // The suffix goes on the part before the last dot, so "a.b.mp4" becomes
                // "a.b_1.mp4"; a name with no dot gives lastIndex 0, so "clip" becomes "clip_1".
                int lastIndex = Math.max(strs.length - 2, 0);
                String lastStr = strs[lastIndex];

                strs[lastIndex] = lastStr + "_" + i++;

                sb = new StringBuilder(strs[0]);
                for (int j = 1; j < strs.length; j++) {
                    sb.append(".");
                    sb.append(strs[j]);
                }
            }
            File newFile = new File(myVpVideoDir, sb.toString());
            boolean rst = FileUtil.fileMove(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
            if (rst) {
                success++;
                // Only names that were actually moved are recorded, so a later old file with the
                // same name gets a suffix instead of overwriting it.
                newDatas.add(sb.toString());
            } else {
                failure++;
            }
            Log.d(TAG, String.format("old %s, new %s rst %s", oldData, sb.toString(), rst));
        }
        Log.d(TAG, String.format("success %d failure %d", success, failure));

        // 通知媒体库扫描新目录
        MediaUtil.mediaStoreScanFile(context, myVpVideoDir.getParentFile().getAbsolutePath());
    }

    /**
     * An empty path means the device root and gives device_album. Any other path must match a key
     * exactly (for example "adas_video/fcw", not "adas_video/fcw/"), or the lookup returns null.
     */
    public static Integer getAlbumNameByPath(String path) {

        if(TextUtils.isEmpty(path)) {
            return R.string.device_album;//默认在设备中
        } else {
            return albumName.get(path);
        }

    }

    public static String getVideoRtspUrl(String path) {
        return WebConstant.DEVICE_RTSP_URL + path;
    }

    public static String getFileHttpUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // One trailing slash is stripped from the base and the branch below adds exactly one, so
        // joining a base ending in "/" with either "a.mp4" or "/a.mp4" gives the same address.
        StringBuilder builder = new StringBuilder(WebConstant.DEVICE_BASE_URL.replaceFirst("/$", ""));

        if (!path.startsWith("/")) {
            builder.append("/").append(path);
        } else {
            builder.append(path);
        }
        return builder.toString();
    }


    public static String getFileHttpUrl(AlbumMedia media) {
        if (media == null) {
            return null;
        }
        // Type 1 uses the image URL; every other type falls through to the video URL and yields
        // null when there is no video part.
        if (media.mediaType == 1) {//图片
            return getFileHttpUrl(media.imageURL);
        }

        if (media.video == null) {
            return null;
        }

        return getFileHttpUrl(media.video.videoURL);
    }

    public static long getVideoDurationMs(AlbumMedia albumMedia) {
        // Only type 2 is accepted; null media or any other type throws instead of returning a
        // duration.
        if (albumMedia == null || albumMedia.mediaType != 2) {
            throw new IllegalArgumentException("albumMedia不是视频文件。");
        }
        // The difference is scaled by 1000 with a long multiplier, so start 10 and end 25 give
        // 15000.
        return  (albumMedia.video.endTime - albumMedia.video.startTime) * 1000L;
    }


    public static String getAlbumFileDate(File file){
        if(file == null || !file.exists()) return null;
        String filepath = file.getAbsolutePath();
        Logger.i(TAG,"getAlbumFileData-filepath : "+filepath);
        if(TextUtils.isEmpty(filepath)) return null;

        // The two branches return different formats. Images give the EXIF date string, or the
        // last-modified time as "yyyy-MM-dd HH:mm:ss" when EXIF has none, while videos give the
        // raw last-modified milliseconds as digits; other files give null.
        if(FileUtil.isImageFile(filepath)){
            String imagedate = FileUtil.getImageDateFromExif(filepath);
            if(TextUtils.isEmpty(imagedate)) return DateUtil.date2PatternStr(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
            return imagedate;
        } else if(FileUtil.isVideoFile(filepath)){
            return String.valueOf(file.lastModified());
        }
        return null;
    }

    public static String getAlbumVideoDuration(File file){
        if(file == null || !file.exists()) return null;
        String filepath = file.getAbsolutePath();
        Logger.i(TAG,"getAlbumVideoDuration-filepath : "+filepath);
        if(FileUtil.isVideoFile(filepath)){
            // Returns whatever the metadata lookup gives, as a string; non-video files give null.
            String duration = FileUtil.getMediaFileDurationFromMetadata(filepath);
            Logger.i(TAG,"getAlbumVideoDuration-duration : "+duration);
            return duration;
        }
        return null;
    }

    public static boolean isAutoMedia(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Matching is by substring anywhere in the path, not by prefix; the two checks below work
        // the same way.
        if (path.contains("auto_video")) {
            return true;
        }
        return false;
    }

    public static boolean isAdasMedia(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.contains("adas_video")) {
            return true;
        }
        return false;
    }

    public static boolean isCaptureMedia(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.contains("self_vp")) {
            return true;
        }
        return false;
    }

    public static String getDownloadFileType(){
        return null;
    }

    public static String getDownloadFileDirByUrl(Context context,String url){
        // The url must not be null; any url without "adas_video" goes to the capture download
        // folder, including auto_video ones.
        if(url.contains("adas_video")){
            return FileHelper.deviceAdasVideoDownloadDir(context).getAbsolutePath();
        }
        return FileHelper.deviceMyVpVideoDownloadDir(context).getAbsolutePath();
    }

    public static File getStoreFileDirByUrl(Context context,String url){
        if(url.contains("adas_video")){
            // This must choose the same kind of folder as getDownloadFileDirByUrl for the same
            // url, because isDownloadFinish looks for finished files here.
            return FileHelper.deviceAdasVideoDir(null);
        }
        return FileHelper.deviceMyVpVideoDir(null);
    }

    public static String getDownloadFileTypeByUrl(String url){
        // Same rule as the folder choice: "adas_video" anywhere gives the ADAS type, and anything
        // else gives the capture type.
        if(url.contains("adas_video")){
            return "DeviceAdasVideo";
        }
        return "DeviceMyVp";
    }

    /**
     * The name is the device id plus the last two path segments, so same-named files from
     * different folders or devices do not collide; the url needs at least one "/" for the
     * second-to-last segment to exist.
     */
    public static String generateDownloadAlbumName(String url,String deviceId){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId)){
            return null;
        }
        //http://192.168.42.1:8080/auto_video/parking_record/moment_131-13-20190924-35.mp4
        String[] strs = url.split("/");
        //<deviceId>_parking_record_moment_131-13-20190924-35.mp4
        String filename = deviceId + "_" + strs[strs.length-2] + "_" + strs[strs.length-1];
        return filename ;
    }


    /**
     * The time is to the second, so two calls within the same second with the same albumName give
     * the same name.
     */
    public static String generateRecordScreenName(String albumName){
        //player_20191128134453.mp4
        String filename = albumName +"_" + DateUtil.date2PatternStr(System.currentTimeMillis(),"yyyyMMddHHmmss") + ".mp4";
        return filename;
    }

    public static boolean isDownloadFinish(Context context,AlbumMedia albumMedia){
        if(albumMedia == null) return false;
        // Uses the current device's id, so media counts as downloaded only if it was saved under
        // that device's name.
        String url = AlbumHelper.getFileHttpUrl(albumMedia);
        String currentDeviceId = DeviceManager.getInstance().getCurrentDeviceId();
        return isDownloadFinish(context,url, currentDeviceId);
    }

    public static boolean isDownloadFinish(Context context,String downloadUrl,String deviceId){
        if(TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(deviceId)){
            return false;
        }

        // Rebuilds the exact file name and folder a download would use; the download counts as
        // finished only if a file exists there, is a file and is not hidden.
        String newName = AlbumHelper.generateDownloadAlbumName(downloadUrl, deviceId);
        File filePath = AlbumHelper.getStoreFileDirByUrl(context,downloadUrl);
        File srcFile = new File(filePath, newName);
        if (srcFile.exists() && srcFile.isFile() && !srcFile.isHidden()) {
            return true;
        }
        return false;
    }

}
