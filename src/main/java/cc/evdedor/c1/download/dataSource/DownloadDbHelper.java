/*
 * Static entry point over the download DAO: it caches the DAO once, runs inserts and deletes as
 * background fire-and-forget work that only logs results, and returns queries as unsubscribed
 * Singles for the caller to schedule.
 */
package cc.evdedor.c1.download.dataSource;

import android.content.Context;

import cc.evdedor.base.util.Logger;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class DownloadDbHelper {

    private static final String TAG = "DownloadDbHelper";
    /**
     * Cached after the first lookup; guarded by the class lock that every method here takes.
     */
    private static DownloadPersistenceDao downloadPersistenceDao;

    private static synchronized DownloadPersistenceDao getDownloadPersistenceDao(Context context) {
        if (downloadPersistenceDao == null) {
            downloadPersistenceDao = DownloadDatabase.getDatabase(context.getApplicationContext()).downloadPersistenceDao();
        }
        return downloadPersistenceDao;
    }

    /**
     * Fire-and-forget: the write runs on the single scheduler's thread in call order, the caller
     * gets no completion signal, and failures are only logged.
     */
    public static synchronized void insert(Context context, final DownloadPersistence... downloadPersistences) {
        getDownloadPersistenceDao(context).insert(downloadPersistences)
                .subscribeOn(Schedulers.single())
                .subscribe(() -> Logger.i(TAG, "insert-onComplete"), e -> Logger.e(TAG, "insert-onError:" + e.getMessage()));
    }

    public static synchronized void delete(Context context, final DownloadPersistence... downloadPersistences) {
        // Runs on the io scheduler rather than the single one, so its order relative to queued
        // inserts is not fixed; failures are only logged.
        getDownloadPersistenceDao(context).delete(downloadPersistences)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.i(TAG, "insert-onComplete"), e -> Logger.e(TAG, "insert-onError:" + e.getMessage()));
    }

    public static synchronized Single<List<DownloadPersistence>> queryAll(Context context) {
        // Nothing touches the database until the caller subscribes; the query then runs on the
        // subscribing thread, outside this class lock.
        return getDownloadPersistenceDao(context).queryAll();
    }

    public static synchronized Single<DownloadPersistence> query(Context context, String downloadUrl) {
        return getDownloadPersistenceDao(context).query(downloadUrl);
    }

}
