/*
 * Static helpers for Android file handling: deriving names, suffixes and MIME types from path
 * strings; copying, moving, sizing and deleting files; reading and writing text; and reading media
 * metadata or EXIF dates. Copying and moving both go through saveInputSteamToFile, which streams
 * bytes into the destination and closes both streams. fileMove adds a source delete, but only
 * after a successful copy. Sizing and clearing walk directories recursively through getFileSize
 * and deleteFiles, and cacheSize and clearCache apply them to the app's external cache directory.
 * Most failures are caught, logged through Logger and reported as null or false.
 */
package cc.evdedor.base.util;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 给出一个文件路径，获取该文件的文件名，
     * 如/sdcard/picture/001.png，将获会取到001.png字符串
     *
     * @param path  需要获取文件名的文件路径
     * @return  文件名
     */
    public static String getSimpleFileName(String path) {
        // Null and empty paths give null rather than an empty name.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // A bare name with no separator is already the file name.
        if (!path.contains(File.separator)) {
            return path;
        }

        // Takes the last segment, e.g. "/sdcard/picture/001.png" gives "001.png"; split drops a
        // trailing empty segment, so "a/b/" gives "b".
        String[] stringArr = path.split(File.separator);
        // A path made only of separators, such as "/", splits into an empty array, so the path
        // itself is returned.
        if (ContainerUtil.isEmpty(stringArr)) {
            return path;
        }

        return stringArr[stringArr.length - 1];
    }

    /**
     * 获取网络文件名
     */
    public static String getSimpleNetFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Splits on a literal "/", the URL path delimiter, regardless of File.separator; query
        // text stays attached, so "x/y/b.jpg?s=1" yields "b.jpg?s=1".
        if (!path.contains("/")) {
            return path;
        }

        String[] stringArr = path.split("/");
        if (ContainerUtil.isEmpty(stringArr)) {
            return path;
        }

        return stringArr[stringArr.length - 1];
    }

    /**
     * 给定一个文件名，如001.png或者a/001.mp4，获取该文件的文件后缀名，
     * 后缀名是否存在`.`取决于withDot
     *
     * @param fileName  需要获取后缀名的文件名
     * @param withDot   后缀名是否存在'.'
     * @return  该文件的后缀名
     */
    public static String getFileSuffix(String fileName, boolean withDot) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Names without any dot have no suffix, so null is returned rather than the whole name.
        if (!fileName.contains(".")) {
            return null;
        }

        // The dot is escaped because split takes a regex. Only the part after the last dot is
        // used, so "a/001.mp4" gives "mp4" (or ".mp4" with withDot) and "x.tar.gz" gives "gz".
        String[] stringArr = fileName.split("\\.");
        if (ContainerUtil.isEmpty(stringArr)) {
            return null;
        }

        if (withDot) {
            return "." + stringArr[stringArr.length - 1];
        } else {
            return stringArr[stringArr.length - 1];
        }
    }

    /**
     * 根据文件路径获取Mime Type
     */
    public static String getMimeTypeByFilepath(String filepath) {
        String type = null;

        // The suffix is taken without its dot and compared case-insensitively below, so "clip.MP4"
        // maps to "video/mp4".
        String extension = FileUtil.getFileSuffix(filepath, false);

        // Covers null and empty paths as well as names without a dot, since getFileSuffix returns
        // null for each of these.
        if (TextUtils.isEmpty(extension)) {
            return null;
        }

        if ("jpg".equalsIgnoreCase(extension)) {
            type = "image/jpeg";
        } else if ("jpeg".equalsIgnoreCase(extension)) {
            type = "image/jpeg";
        } else if ("png".equalsIgnoreCase(extension)) {
            type = "image/png";
        } else if ("gif".equalsIgnoreCase(extension)) {
            type = "image/gif";
        } else if ("bmp".equalsIgnoreCase(extension)) {
            type = "image/x-ms-bmp";
        } else if ("webp".equalsIgnoreCase(extension)) {
            type = "image/webp";
        } else if ("mpeg".equalsIgnoreCase(extension)){
            type = "video/mpeg";
        } else if ("mpg".equalsIgnoreCase(extension)) {
            type = "video/mpeg";
        } else if ("mp4".equalsIgnoreCase(extension)) {
            type = "video/mp4";
        } else if ("m4v".equalsIgnoreCase(extension)) {
            type = "video/mp4";
        } else if ("mov".equalsIgnoreCase(extension)) {
            type = "video/quicktime";
        } else if ("3gp".equalsIgnoreCase(extension)) {
            type = "video/3gpp";
        } else if ("3gpp".equalsIgnoreCase(extension)) {
            type = "video/3gpp";
        } else if ("3g2".equalsIgnoreCase(extension)) {
            type = "video/3gpp2";
        } else if ("3gpp2".equalsIgnoreCase(extension)) {
            type = "video/3gpp2";
        } else if ("mkv".equalsIgnoreCase(extension)) {
            type = "video/x-matroska";
        } else if ("webm".equalsIgnoreCase(extension)) {
            type = "video/webm";
        } else if ("ts".equalsIgnoreCase(extension)) {
            type = "video/mp2ts";
        } else if ("avi".equalsIgnoreCase(extension)) {
            type = "video/avi";
        } else {
            // Unlisted suffixes give null, e.g. "doc.pdf".
            return null;
        }

        return type;
    }

    /**
     * 根据输入流，在以等于destFilepath的文件中保存该输入流的数据
     *
     * @param inputStream   需要保存的输入流
     * @param destFilepath  保存的文件路径
     * @return  当且仅当保存成功的时候返回true，否则返回false
     */
    public static boolean saveInputSteamToFile(InputStream inputStream, String destFilepath) {
        // Declared outside the try so the finally block can close it whether opening or writing
        // fails.
        FileOutputStream fileOutputStream = null;
        try {
            File destFile = new File(destFilepath);
            File parentFile = destFile.getParentFile();
            // Creates missing parent directories so the stream below can open; if creation fails,
            // opening throws an IOException and false is returned.
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                parentFile.mkdirs();
            }
            // Opens in overwrite mode, so an existing destination file is truncated.
            fileOutputStream = new FileOutputStream(destFilepath);
            byte[] buffer = new byte[2048];
            int len;
            // Copies in 2048-byte chunks; read returns -1 at end of stream and may fill only part
            // of the buffer, hence only len bytes are written each time.
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "saveInputSteamToFile-e:" + e.getMessage());
            return false;
        } finally {
            // Both streams are closed here whether or not the copy succeeded, so the caller's
            // inputStream is consumed and closed by this call and cannot be reused.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将文件路径`srcFilepath`的文件复制到`destFilepath`，复制是指将内容都输入流的形式
     * 读出，然后保存在新的文件中
     */
    public static boolean fileCopy(String srcFilepath, String destFilepath) {
        if (TextUtils.isEmpty(srcFilepath) || TextUtils.isEmpty(destFilepath)) {
            return false;
        }

        try {
            // Only a missing or unopenable source is caught here; the opened stream is handed to
            // saveInputSteamToFile, which closes it.
            FileInputStream fileInputStream = new FileInputStream(new File(srcFilepath));
            return saveInputSteamToFile(fileInputStream, destFilepath);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "fileCopy-e:" + e.getMessage());
            return false;
        }
    }

    /**
     * 将文件`srcFilepath`移动到`destFilepath`
     *
     * @param srcFilepath   需要移动的文件路径
     * @param destFilepath  需要移动到的路径
     * @return  当且仅当移动成功后返回true，否则返回false
     */
    public static boolean fileMove(String srcFilepath, String destFilepath) {
        if (TextUtils.isEmpty(srcFilepath) || TextUtils.isEmpty(destFilepath)) {
            return false;
        }

        // The result reflects only the copy. The source is deleted only after a successful copy,
        // so a failed copy leaves it in place.
        boolean ret = fileCopy(srcFilepath, destFilepath);

        if (ret) {
            deleteFile(srcFilepath);
        }

        return ret;
    }

    /**
     * 计算应用缓存的大小
     */
    public static long cacheSize(Context context) {
        long cacheSize = 0;

        // Only the external cache directory is measured; getExternalCacheDir can return null when
        // shared storage is unavailable.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            cacheSize += getFileSize(cacheDir);
        }

        return cacheSize;
    }

    /**
     * 计算文件`file`的大小，如果`file`是文件，直接获取文件大小即可，
     * 如果是目录，则遍历该目录下所有文件，求和返回这些文件的大小
     *
     * @param file  文件
     * @return  返回文件`file`的大小，如果文件`file`本身不存在，或者`file`目录下不存在任何文件
     *          则返回0
     */
    public static long getFileSize(File file) {
        long fileSize = 0;

        // Null and nonexistent files count as 0 bytes.
        if (file == null || !file.exists()) {
            return fileSize;
        }

        if (file.isFile()) {
            return file.length();
        }

        // Directories are summed recursively, e.g. a folder holding a 100-byte file and a
        // subfolder with a 50-byte file gives 150; a directory with no listed entries adds 0.
        File[] files = file.listFiles();
        if (ContainerUtil.isEmpty(files)) {
            return fileSize;
        }

        for (File f : files) {
            fileSize += getFileSize(f);
        }

        return fileSize;
    }

    /**
     * 将一个字节数转换成K和M，1K=1024bytes，是否需要带上单位取决于isWithUnit
     */
    public static String bytes2kBsOrMBs(long bytes, boolean isWithUnit) {
        // Below 1024 KB the value is shown in K, otherwise in M. For example, 1536 bytes gives 1.5
        // KB, while 3145728 bytes gives 3072 KB and so 3.0 MB.
        double kB = bytes2kBs(bytes);
        if (kB < 1024) {
            // With isWithUnit the raw double is concatenated, e.g. "1.5K". Otherwise it is
            // formatted to two decimals in the default locale, e.g. "1.50K".
            if (isWithUnit) {
                return kB + "K";
            }
            return String.format("%.2fK", kB);
        }

        double mB = bytes2mBs(bytes);
        if (isWithUnit) {
            return mB + "M";
        }
        return String.format("%.2fM", mB);
    }

    /**
     * bytes转kb
     */
    public static double bytes2kBs(long bytes) {
        // Divides by 1024d so the result keeps its fraction instead of truncating as long division
        // would.
        return bytes / 1024d;
    }

    /**
     * bytes转mb
     */
    public static double bytes2mBs(long bytes) {
        return bytes2kBs(bytes) / 1024d;
    }

    /**
     * 清除缓存目录
     *
     * @param context   上下文
     */
    public static void clearCache(Context context) {
        // 清空外部缓存
        File cacheDir = context.getExternalCacheDir();
        // Only the contents are removed; the cache directory itself and any subdirectories stay in
        // place.
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            deleteFiles(cacheDir);
        }
    }

    /**
     * 递归删除目录`file`下所有的文件，目录本身保留
     *
     * @param file  需要清空的目录
     */
    public static void deleteFiles(File file) {
        // Nonexistent paths and plain files are ignored; this method only empties directories.
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            return;
        }

        File[] files = file.listFiles();
        if (ContainerUtil.isEmpty(files)) {
            return;
        }

        // Walks entries from last to first, deleting files and recursing into subdirectories,
        // which are emptied but not removed; delete results are ignored.
        for (int i = files.length - 1; i >= 0; i--) {
            File f = files[i];
            if (f.isFile()) {
                f.delete();
            } else {
                deleteFiles(f);
            }
        }
    }

    /**
     * 删除文件，如果是文件夹则删除其中所有的文件，如果不存在，则什么也不做
     */
    public static void deleteFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        File file = new File(filepath);
        if (file.exists()) {
            // A directory path is emptied through deleteFiles, but the directory itself remains; a
            // plain file is removed directly.
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * 将文本内容`content`保存到指定文件`file`
     *
     * @param file  需要保存的文件
     * @param content   保存的文本内容
     * @return  当且仅当保存成功的时候返回true，否则返回false
     */
    public static boolean saveString(File file, String content) {
        FileWriter fileWriter = null;
        try {
            // FileWriter overwrites any existing file and encodes with the platform default
            // charset.
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "saveString:" + e.getMessage());
            return false;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将文本输入流里面的内容全部读出并保存在String中
     *
     * @param inputStream   文本输入流
     * @return  读取到的字符串，读取出错时返回出错前已读取的内容
     */
    public static String inputSteamToString(InputStream inputStream) {
        // Decodes the stream with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder buffer = new StringBuilder();
        String line = null;
        try {
            // readLine strips line terminators, so lines are joined with no separator: a stream
            // holding "a", a newline and "b" becomes "ab".
            while ((line = bufferedReader.readLine()) != null){
                buffer.append(line);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is still returned.
            Logger.e(TAG, "inputSteamToString-e:" + e.getMessage());
        } finally {
            try {
                // Closes the caller's stream in every case, including after a read error.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer.toString();
    }

    /**
     * 获取目录下的所有文件，dir不是目录时返回null
     *
     * @param dir   目录
     */
    public static File[] getFilesFromDir(File dir){
        // Returns null for null or non-directory input; listFiles itself can also return null on
        // an I/O error.
        if(dir == null || !dir.isDirectory()){
            return null;
        }
        return dir.listFiles();
    }

    /**
     * 判断路径为filepath的文件是否是图片文件
     */
    public static boolean isImageFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }

        // Matches only all-lowercase or all-uppercase extensions, so "a.Jpg" is not treated as an
        // image.
        return filepath.endsWith(".PNG") || filepath.endsWith(".png") ||
                filepath.endsWith(".jpg") || filepath.endsWith(".JPG") ||
                filepath.endsWith(".JPEG") || filepath.endsWith(".jpeg");
    }

    /**
     * 判断filepath文件是否是视频文件
     */
    public static boolean isVideoFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }

        // Same exact-case rule as isImageFile; only mp4, mov and ts are recognised.
        return filepath.endsWith(".MP4") || filepath.endsWith(".mp4") ||
                filepath.endsWith(".MOV") || filepath.endsWith(".mov") ||
                filepath.endsWith(".TS") || filepath.endsWith(".ts");
    }

    /**
     * 获取视频的metadata里面的的时间信息
     *
     * @param mediaFilePath 文件存放的绝对路径位置
     * @return  返回视频metadata中的时间信息
     */
    public static String getMediaFileDateFromMetadata(String mediaFilePath){
        try{
            // Any failure, including an unreadable source, is logged and turned into null;
            // extractMetadata itself returns null when the file has no date entry.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(mediaFilePath);
            String dateTEXT = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            Logger.i(TAG, "getMediaFileDateFromMetadata-date : " + dateTEXT);
            return dateTEXT;
        }catch (Exception e){
            Logger.e(TAG, "getMediaFileDateFromMetadata-e:" + e.getMessage());
            return null;
        }
    }

    /**
     * 获取视频的metadata里面的时长
     */
    public static String getMediaFileDurationFromMetadata(String mediaFilePath){
        try{
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(mediaFilePath);
            // The duration comes back as a string of milliseconds, or null if the entry is absent.
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration;
        }catch (Exception e){
            Logger.e(TAG, "getMediaFileDurationFromMetadata-e:" + e.getMessage());
            return null;
        }
    }

    /**
     * 读取一张照片EXIF信息中的拍摄时间
     *
     * @param imagePath 文件存放的绝对路径位置
     * @return  照片EXIF中的时间，读取失败时返回null
     */
    public static String getImageDateFromExif(String imagePath) {
        String dateTaken = null;

        try {
            // A missing tag gives null from getAttribute; I/O failures are logged and also leave
            // null.
            ExifInterface ei = new ExifInterface(imagePath);
            dateTaken = ei.getAttribute(ExifInterface.TAG_DATETIME);
            Logger.i(TAG, "getImageDateFromExif-imagePath : " + imagePath + "dateTime : " + dateTaken);
        } catch (IOException e) {
            Logger.e(TAG, "getImageDateFromExif-e : " + e.getMessage());
        }

        return dateTaken;
    }

    /**
     * 将date设置为路径为imagePath的图片作为图片的EXIF信息
     *
     * @param imagePath 文件存放的绝对路径位置
     * @param date  需要设置的图片时间
     */
    public static void setImageExifDate(String imagePath, String date) {
        Logger.i(TAG, "setImageDateByExif-imagePath : " + imagePath + ",date : " + date);
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            // saveAttributes writes the tag back into the image file; failures are only logged, as
            // the method returns nothing.
            ei.setAttribute(ExifInterface.TAG_DATETIME, date);
            ei.saveAttributes();
        } catch (IOException e) {
            Logger.e(TAG, "setImageDateByExif-e : " + e.getMessage());
        }
    }
}
