/*
 * A preload task that writes a two-line list file, compresslist.txt, into the screen-record
 * directory, naming the screen-record file paths as text. The file acts as a marker: when it
 * already exists, load does nothing. The writing happens on the IO scheduler, and the outcome is
 * only logged.
 */
package cc.evdedor.c1.perload;

import android.content.Context;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Describe: 录屏，相关预加载，
 */
public class RecordScreenTask implements PreloadManager.PreloadTask {

    private final static String TAG = "RecordScreenTask";

    private Context applicationContext;

    public RecordScreenTask(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    @Override
    public void load() {
        File compressList = new File(FileHelper.screenRecordDir(applicationContext), "compresslist.txt");
        // The existence check runs on the calling thread before any background work is scheduled.
        if (compressList.exists() && compressList.isFile()) {
            Logger.i(TAG, "compresslist.txt exist");
            return;
        }
        // defer delays the directory scan until subscription, so it runs on the IO thread chosen
        // below rather than on the caller's thread.
        Observable.defer(() -> {
            String[] filesPath = FileHelper.screenRecordFilePaths(applicationContext);
            boolean rst = false;
            if (!ContainerUtil.isEmpty(filesPath)) {
                // Each entry is quoted as file '<path>'. With paths /r/a.mp4 and /r/b.mp4 the
                // content is "file '/r/a.mp4'" and "file '/r/b.mp4'", separated by a newline.
                String item1 = "file '" + filesPath[0] + "'";
                String item2 = "file '" + filesPath[1] + "'";
                rst = FileUtil.saveString(compressList, item1 + "\n" + item2);
            }
            // Emits false when there are no paths, otherwise the result of saveString.
            return Observable.just(rst);
        }).subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    Logger.i(TAG, "RecordScreenTask-onNext,aBoolean :" + aBoolean);
                }, throwable -> {
                    Logger.e(TAG, "RecordScreenTask-onError,throwable : " + throwable.getMessage());
                });
    }
}
