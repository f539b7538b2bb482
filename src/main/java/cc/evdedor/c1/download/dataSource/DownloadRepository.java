/*
 * Public facade for the download records: writes go through the fire-and-forget helper, reads come
 * back as Singles, and two methods turn a stored record into a file check or a local path.
 */
package cc.evdedor.c1.download.dataSource;

import android.content.Context;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.MD5;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

public class DownloadRepository {

    /**
     * Yields true only when a row exists, its file exists as a regular file, and its MD5 equals
     * md5 ignoring case; a missing row arrives as an error, and any error on the way, such as a
     * null md5 once the file exists, maps to false.
     */
    public Single<Boolean> isDownloadFileExist(Context context, String downloadUrl, String md5) {
        return query(context, downloadUrl).map(downloadPersistence -> {
            if (downloadPersistence == null) {
                return false;
            }

            String storageDirPath = downloadPersistence.storageDirPath;
            String filename = downloadPersistence.filename;

            File file = new File(storageDirPath, filename);
            return file.exists() && file.isFile() && md5.equalsIgnoreCase(MD5.md5(file));
        }).onErrorReturnItem(false);
    }

    public Single<String> getDownloadFileLocalPathByAbsoluteUrl(Context context, String downloadUrl) {
        // No error fallback here: a URL with no stored row reaches the subscriber as an error.
        return query(context, downloadUrl)
                .map(downloadPersistence -> new File(downloadPersistence.storageDirPath, downloadPersistence.filename).getAbsolutePath());
    }

    public String getFilenameFromDownloadUrl(String downloadUrl) {
        return FileUtil.getSimpleNetFileName(downloadUrl);
    }

    public void insert(Context context, DownloadPersistence... downloads) {
        DownloadDbHelper.insert(context, downloads);
    }

    public void delete(Context context, DownloadPersistence... downloads) {
        DownloadDbHelper.delete(context, downloads);
    }

    public Single<List<DownloadPersistence>> queryAll(Context context) {
        return DownloadDbHelper.queryAll(context);
    }

    public Single<DownloadPersistence> query(Context context, String downloadUrl) {
        return DownloadDbHelper.query(context, downloadUrl);
    }

}
