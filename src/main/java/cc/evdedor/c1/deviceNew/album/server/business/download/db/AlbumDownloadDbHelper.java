package cc.evdedor.c1.deviceNew.album.server.business.download.db;

import android.content.Context;

import io.reactivex.Completable;

/**
 * Static facade over the album download records. The returned Completable has no scheduler;
 * subscribe off the main thread.
 */
public class AlbumDownloadDbHelper {

    /**
     * Cached after the first call. It is read and written only under the class lock.
     */
    private static AlbumDownloadDao albumDownloadDao;

    private static synchronized AlbumDownloadDao getAlbumDownloadDao(Context context) {
        if (albumDownloadDao == null) {
            albumDownloadDao = AlbumDownloadDatabase.getDatabase(context.getApplicationContext()).albumDownloadDao();
        }
        return albumDownloadDao;
    }

    /**
     * Returns a cold Completable and writes nothing until subscribed. The lock covers building it,
     * not the write itself.
     */
    public static synchronized Completable insertOrUpdate(Context context, AlbumDownload... albumDownloads) {
        return getAlbumDownloadDao(context).insertOrUpdate(albumDownloads);
    }
}
