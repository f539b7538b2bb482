/*
 * Reactive contract for writing, deleting and reading download records, with Completable writes
 * and Single reads that run only when subscribed.
 */
package cc.evdedor.c1.download.dataSource;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

interface DownloadPersistenceDao {

    Completable insert(DownloadPersistence... downloads);

    Completable delete(DownloadPersistence... downloads);

    Single<List<DownloadPersistence>> queryAll();

    Single<DownloadPersistence> query(String downloadUrl);

}
