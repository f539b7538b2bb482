package cc.evdedor.c1.deviceNew.album.server.business.download.db;

import io.reactivex.Completable;

/**
 * insertOrUpdate replaces the row with the same url and deviceId.
 */
interface AlbumDownloadDao {

    /**
     * Varargs. All rows given in one call are written inside one transaction.
     */
    Completable insertOrUpdate(AlbumDownload... albumDownloads);

}
