/*
 * A preload task that warms the "about" information through InfoRepository's cache-first call on
 * the IO scheduler. The result and any error are only logged. Nothing is returned, and the
 * subscription is not kept.
 */
package cc.evdedor.c1.perload;

import android.content.Context;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.information.InfoRepository;

import io.reactivex.schedulers.Schedulers;

public class AboutPreloadTask implements PreloadManager.PreloadTask {

    private static final String TAG = "AboutPreloadTask";

    private Context applicationContext;
    private InfoRepository repository;

    public AboutPreloadTask(Context context) {
        // The application context is kept instead of the caller's, so the task does not hold on to
        // a short-lived component such as an activity.
        this.applicationContext = context.getApplicationContext();
        this.repository = new InfoRepository();
    }

    @Override
    public void load() {
        // Fire and forget: the Disposable from subscribe is dropped, so load returns at once and
        // the work cannot be cancelled from here.
        repository
                .getAboutCacheFirst(applicationContext)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> {
                            Logger.json(TAG, "load-onNext:" + response);
                        },
                        throwable -> {
                            Logger.e(TAG, "load-onError:" + throwable.getMessage());
                        }
                );
    }
}
