/*
 * Starts file downloads through a Downloader and turns its listener callbacks into start,
 * progress, finish, failure and cancel events. It also keeps each download's status both in a
 * stored record and in an in-memory list of task wrappers. Two download overloads build their own
 * listener, which captures the call's url, type, dir, md5, extra and version; the third passes the
 * caller's listener through and skips all of this. Start and each progress tick set status 1,
 * completion sets 2 and error sets 3, in both the wrapper and the record, while cancellation only
 * sends an event. Record writes are queued on RxJava's single scheduler, so they run after the
 * event for the same callback has gone out.
 */
package cc.evdedor.c1.download;

import android.content.Context;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.download.dataSource.DownloadPersistence;
import cc.evdedor.c1.download.dataSource.DownloadRepository;
import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    private final static String TAG = "DownloadManager";

    public static final String DOWNLOAD_START_ACTION = "download_start";
    public static final String DOWNLOAD_PROGRESS_ACTION = "download_progress";
    public static final String DOWNLOAD_FINISH_ACTION = "download_finish";
    public static final String DOWNLOAD_ERROR_ACTION = "download_error";
    public static final String DOWNLOAD_CANCEL_ACTION = "download_cancel";

    public static final String DOWNLOAD_PROGRESS = "progress";
    public static final String DOWNLOAD_PROGRESS_PRE = "progress_pre";
    public static final String DOWNLOAD_SPEED = "speed";
    public static final String DOWNLOAD_EXCEPTION = "exception";
    public static final String DOWNLOAD_URL = "url";

    public static final String FILE_NAME = "file_name";
    public static final String FILE_TYPE = "type";
    public static final String FILE_MD5 = "md5";
    public static final String FILE_VERSION = "version";
    public static final String FILE_EXTRA = "extra";
    public static final String FILE_DIR = "dir";

    /**
     * Set once inside getInstance under the class lock; volatile so a thread that reads it as
     * non-null also sees the fields the constructor wrote.
     */
    private static volatile DownloadManager mInstance;

    private Downloader downloader;
    private Context applicationContext;
    private DownloadRepository repository;
    /**
     * Cached wrappers, one per task id. It is null until the first listener callback reaches
     * addOrUpdateDownloadTasks, and it is written only under this instance's lock, while the
     * lookup getters read it without the lock.
     */
    private List<DownloadTaskWrapper> downloadTaskWrappers;
    private IDownloadEventSender downloadEventSender;

    /**
     * Double-checked creation: only the first call's context is used, converted to its application
     * context, and later calls ignore their argument.
     */
    public static DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager(context);
                }
            }
        }
        return mInstance;
    }

    private DownloadManager(Context context) {
        // Only application contexts are kept, so the process-wide instance does not hold an
        // activity passed by its first caller.
        applicationContext = context.getApplicationContext();
        downloader = Downloader.getInstance(context.getApplicationContext());
        repository = new DownloadRepository();
        downloadEventSender = DownloadEventHandlerFactory.eventSender(context.getApplicationContext());
    }

    public synchronized void download(String url, String type, String dir, String fileMD5, String extra,
                                      final String version) {
        // A new listener per call, so its totalLength and readable total belong to this download
        // alone and cannot mix with another running download.
        DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {

            private long totalLength;
            private String readableTotalLength;

            @Override
            public void taskStart(DownloadTask task) {
                Logger.i(TAG, "taskStart-url:" + url);
                // The event uses the task's url while the record uses the captured url. The order
                // is: event first, then the queued record write, then the wrapper with status 1
                // and both lengths reset to 0.
                sendStartDownloadEvent(task.getUrl(), type, extra);
                updateOrInsertDownload2Db(url, type, 1, fileMD5, version,
                        task.getFilename(), dir, extra);
                addOrUpdateDownloadTasks(task, 1, 0L, 0L);
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
                                  Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // The total is stored and formatted once here, so each progress tick only has to
                // format the current offset. Until this runs, totalLength is 0 and
                // readableTotalLength is null.
                totalLength = info.getTotalLength();
                readableTotalLength = Util.humanReadableBytes(totalLength, true);
            }

            //progress
            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                String progress = Util.humanReadableBytes(currentOffset, true) + "/" + readableTotalLength;
                String speed = taskSpeed.speed();
                // A fraction, not a percentage: 524288 of 2097152 bytes gives 0.25. While
                // totalLength is still 0, the double division gives Infinity, or NaN at offset 0,
                // rather than throwing.
                double progressTemp = (currentOffset * 1.0) / (totalLength);
                Logger.i(TAG, "currentOffset:" + currentOffset + ",totalLength:" + totalLength +
                        ",progress:" + progress + ",speed:" + speed);
                sendDownloadingEvent(task.getUrl(), type, progress, speed, progressTemp, extra);
                // Keeps status 1 and records both lengths, so the wrapper's downloadLength always
                // holds the latest offset seen.
                addOrUpdateDownloadTasks(task, 1, totalLength, currentOffset);
            }

            //task end
            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                Logger.i(TAG, "taskEnd-EndCause:" + cause.name() + ",exception:" +
                        (realCause == null ? null : realCause.getMessage()));
                // Only COMPLETED, ERROR and CANCELED are acted on; any other end cause is just
                // logged.
                if (cause == EndCause.COMPLETED) {
                    //download success
                    sendDownloadFinishEvent(url, type, extra, dir, task.getFilename(), version);
                    updateOrInsertDownload2Db(url, type, 2, fileMD5, version,
                            task.getFilename(), dir, extra);
                    // Passing null for downloadLength keeps the last offset stored by progress, so
                    // a finished wrapper still shows how many bytes were reported.
                    addOrUpdateDownloadTasks(task, 2, totalLength, null);
                } else if (cause == EndCause.ERROR) {
                    //download failed
                    sendDownloadFailureEvent(url, type, extra, dir, task.getFilename(), realCause);
                    updateOrInsertDownload2Db(url, type, 3, fileMD5, version,
                            task.getFilename(), dir, extra);
                    addOrUpdateDownloadTasks(task, 3, totalLength, null);
                } else if (cause == EndCause.CANCELED) {
                    Logger.i(TAG, "cause == EndCause.CANCELED");
                    // Cancel sends only the event: the record and the wrapper keep the status they
                    // last had, which is 1 once taskStart has run.
                    sendDownloadCancelEvent(url, type, extra, dir, task.getFilename(), version);
                }
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long increaseBytes, SpeedCalculator blockSpeed) {

            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

            }

        };

        // removeTask(url, parentFilePath) derives the name the same way, so given this dir it
        // addresses the task this call started.
        String filename = getFilenameFromDownloadUrl(url);
        downloader.download(url, dir, filename, downloadListener);
    }

    public synchronized void download(String url, Map<String, String> headerMap, String type, String dir, String fileMD5, String extra,
                                      final String version, DownloadListener downloadListener) {
        // The caller's listener goes straight to the downloader, so this call sends no events,
        // writes no record and adds no wrapper; only url, headerMap and dir reach the download.
        String filename = getFilenameFromDownloadUrl(url);
        downloader.download(url, headerMap, dir, filename, downloadListener);
    }

    public synchronized void download(String url, Map<String, String> headerMap, String type, String dir, String fileMD5, String extra,
                                      final String version) {
        // Same handling as the first overload's listener, except that headerMap is forwarded with
        // the request and a cancel is not logged.
        DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {

            private long totalLength;
            private String readableTotalLength;

            @Override
            public void taskStart(DownloadTask task) {
                Logger.i(TAG, "taskStart-url:" + url);
                sendStartDownloadEvent(task.getUrl(), type, extra);
                updateOrInsertDownload2Db(url, type, 1, fileMD5, version,
                        task.getFilename(), dir, extra);
                addOrUpdateDownloadTasks(task, 1, 0L, 0L);
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
                                  Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                readableTotalLength = Util.humanReadableBytes(totalLength, true);
            }

            //progress
            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                String progress = Util.humanReadableBytes(currentOffset, true) + "/" + readableTotalLength;
                String speed = taskSpeed.speed();
                double progressTemp = (currentOffset * 1.0) / (totalLength);
                Logger.i(TAG, "currentOffset:" + currentOffset + ",totalLength:" + totalLength +
                        ",progress:" + progress + ",speed:" + speed);
                sendDownloadingEvent(task.getUrl(), type, progress, speed, progressTemp, extra);
                addOrUpdateDownloadTasks(task, 1, totalLength, currentOffset);
            }

            //task end
            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                Logger.i(TAG, "taskEnd-EndCause:" + cause.name() + "-exception:" +
                        (realCause == null ? null : realCause.getMessage()));
                if (cause == EndCause.COMPLETED) {
                    //download success
                    sendDownloadFinishEvent(url, type, extra, dir, task.getFilename(), version);
                    updateOrInsertDownload2Db(url, type, 2, fileMD5, version,
                            task.getFilename(), dir, extra);
                    addOrUpdateDownloadTasks(task, 2, totalLength, null);
                } else if (cause == EndCause.ERROR) {
                    //download failed
                    sendDownloadFailureEvent(url, type, extra, dir, task.getFilename(), realCause);
                    updateOrInsertDownload2Db(url, type, 3, fileMD5, version,
                            task.getFilename(), dir, extra);
                    addOrUpdateDownloadTasks(task, 3, totalLength, null);
                } else if (cause == EndCause.CANCELED) {
                    sendDownloadCancelEvent(url, type, extra, dir, task.getFilename(), version);
                }
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long increaseBytes, SpeedCalculator blockSpeed) {

            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

            }

        };

        String filename = getFilenameFromDownloadUrl(url);
        downloader.download(url, headerMap, dir, filename, downloadListener);
    }

    //取消下载
    public synchronized void cancel(String url) {
        // Every cached wrapper whose task url equals url is cancelled using the task's own parent
        // directory and file name, so one url saved into two dirs cancels both. The wrappers
        // remain in the list afterwards.
        List<DownloadTaskWrapper> downloadTaskWrappers = getDownloadTaskWrapperByUrl(url);
        // Returns early when nothing is cached or no task has this url.
        if (ContainerUtil.isEmpty(downloadTaskWrappers)) {
            return;
        }
        for (DownloadTaskWrapper downloadTaskWrapper : downloadTaskWrappers) {
            DownloadTask downloadTask = downloadTaskWrapper.downloadTask;
            if (downloadTask != null) {
                // Both cancel overloads are synchronized on this instance, and Java monitors are
                // reentrant, so this nested call does not block.
                cancel(downloadTask.getUrl(), downloadTask.getParentFile().getAbsolutePath(), downloadTask.getFilename());
            }
        }
    }

    //取消下载
    public synchronized void cancel(String url, String parentFilePath, String filename) {
        downloader.cancel(url, parentFilePath, filename);
    }

    //移除缓存任务
    public synchronized void removeTask(String url, String parentFilePath) {
        // Rebuilds the file name the way the download overloads do, so this reaches the same task
        // when given the dir that started it.
        String filename = getFilenameFromDownloadUrl(url);
        downloader.removeTask(url, parentFilePath, filename);
    }

    //移除缓存任务
    public synchronized void removeTask(String url, String parentFilePath, String filename) {
        downloader.removeTask(url, parentFilePath, filename);
    }

    //插入或更新下载记录到数据库
    private void updateOrInsertDownload2Db(final String url, final String type, final int downloadStatus, final String fileMD5,
                                           final String version, final String fileName, final String dir, final String extra) {

        // The lookup uses the application context kept at construction, not a caller's context.
        Single<DownloadPersistence> single = repository.query(applicationContext, url);
        // Runs on the single scheduler's thread in call order, as the writes do, so the record is
        // written after this method returns and events have already been sent. An existing record
        // only has its status replaced; its type, md5, version, file name, dir and extra stay as
        // first stored.
        single.subscribeOn(Schedulers.single()).subscribe(downloadPersistence -> {
            if (downloadPersistence != null) {
                downloadPersistence.downloadStatus = downloadStatus;
            }
            else {
                // A new record takes every field from the callback, including the file name
                // reported by the task.
                downloadPersistence = new DownloadPersistence(url, type, downloadStatus, fileMD5, version,
                        fileName, dir, extra);
            }

            Logger.i(TAG, "updateOrInsertDownload2Db-onNext:" + downloadPersistence.toString());
            repository.insert(applicationContext, downloadPersistence);

        }, throwable -> {
            // If the lookup fails, a fresh record built from all the given fields is inserted, so
            // the status is still saved.
            Logger.e(TAG, "updateOrInsertDownload2Db-onError:" + throwable.getMessage());
            DownloadPersistence downloadPersistence = new DownloadPersistence(url, type, downloadStatus, fileMD5, version,
                    fileName, dir, extra);
            repository.insert(applicationContext, downloadPersistence);
        });
    }

    private void sendStartDownloadEvent(String url, String type, String extra) {
        StartDownloadEvent startDownloadEvent = new StartDownloadEvent(url, type, extra);
        // Where the event ends up depends on the sender built by DownloadEventHandlerFactory; this
        // class only packages the values.
        downloadEventSender.sendStartDownloadEvent(startDownloadEvent);
    }

    private void sendDownloadingEvent(String url, String type, String progress,
                                      String speed, double progressTemp, String extra) {
        // The event carries both the readable "done/total" string and the raw fraction; its
        // constructor takes extra before progress, unlike this method's parameter order.
        DownloadingEvent downloadingEvent = new DownloadingEvent(url, type, extra, progress, progressTemp, speed);
        downloadEventSender.sendDownloadingEvent(downloadingEvent);
    }

    private void sendDownloadFinishEvent(String url, String type, String extra, String dir, String filename, String version) {
        DownloadFinishEvent downloadFinishEvent = new DownloadFinishEvent(url, type, extra, dir, filename, version);
        downloadEventSender.sendDownloadFinishEvent(downloadFinishEvent);
    }

    private void sendDownloadFailureEvent(String url, String type, String extra, String dir, String filename, Exception realCause) {
        // Only the exception's message goes into the event, not the exception itself.
        DownloadFailureEvent downloadFailureEvent = new DownloadFailureEvent(url, type, extra,
                dir, filename, realCause.getMessage());
        downloadEventSender.sendDownloadFailureEvent(downloadFailureEvent);
    }

    private void sendDownloadCancelEvent(String url, String type, String extra, String dir, String filename, String version) {
        DownloadCancelEvent cancelEvent = new DownloadCancelEvent(url, type, extra, dir, filename, version);
        downloadEventSender.sendDownloadCancelEvent(cancelEvent);
    }

    private synchronized void addOrUpdateDownloadTasks(DownloadTask downloadTask, int downloadStatus,
                                                       Long totalLength, Long downloadLength) {
        // First entry: the list is created lazily here and the wrapper is added without any
        // search.
        if (ContainerUtil.isEmpty(downloadTaskWrappers)) {
            if (downloadTaskWrappers == null) {
                downloadTaskWrappers = new ArrayList<>();
            }
            DownloadTaskWrapper downloadTaskWrapper = new DownloadTaskWrapper(downloadTask, downloadStatus,
                    totalLength, downloadLength);
            downloadTaskWrappers.add(downloadTaskWrapper);
            return;
        }

        for (DownloadTaskWrapper downloadTaskWrapper : downloadTaskWrappers) {
            // Matching is by task id. A null length leaves the stored value alone: if progress
            // stored 1048576, taskEnd's null keeps it while status changes to 2 or 3.
            if (downloadTaskWrapper.downloadTask.getId() == downloadTask.getId()) {
                downloadTaskWrapper.downloadStatus = downloadStatus;
                if (totalLength != null) {
                    downloadTaskWrapper.totalLength = totalLength;
                }
                if (downloadLength != null) {
                    downloadTaskWrapper.downloadLength = downloadLength;
                }
                return;
            }
        }

        // No wrapper with this id yet, so one is appended; it holds a null downloadLength if
        // taskEnd is the first callback to get here.
        DownloadTaskWrapper downloadTaskWrapper = new DownloadTaskWrapper(downloadTask, downloadStatus,
                totalLength, downloadLength);
        downloadTaskWrappers.add(downloadTaskWrapper);
    }

    //根据url获取任务实体
    public List<DownloadTaskWrapper> getDownloadTaskWrapperByUrl(String url) {
        // Returns null when nothing has been cached yet, but an empty list when wrappers exist and
        // none has this url, so callers must handle both.
        if (ContainerUtil.isEmpty(downloadTaskWrappers)) {
            return null;
        }

        List<DownloadTaskWrapper> meetConditionList = new ArrayList<>(1);
        for (DownloadTaskWrapper downloadTaskWrapper : downloadTaskWrappers) {
            if (downloadTaskWrapper.downloadTask.getUrl().equals(url)) {
                meetConditionList.add(downloadTaskWrapper);
            }
        }
        return meetConditionList;
    }

    //获取当前缓存中的任务，根据状态筛选
    public List<DownloadTaskWrapper> getDownloadTaskWrappersByStatus(Integer... statusArray) {
        // Null when nothing is cached. With no statuses given, the live internal list itself is
        // returned, so changes made through it change this manager's cache.
        if (ContainerUtil.isEmpty(downloadTaskWrappers)) {
            return null;
        }
        if (ContainerUtil.isEmpty(statusArray)) {
            return downloadTaskWrappers;
        }
        List<DownloadTaskWrapper> meetConditionList = new ArrayList<>();
        for (DownloadTaskWrapper downloadTaskWrapper : downloadTaskWrappers) {
            // Each matching status adds the wrapper again, so passing 1 twice lists every status-1
            // wrapper twice; the result keeps the cache's order.
            for (int status : statusArray) {
                if (downloadTaskWrapper.downloadStatus == status) {
                    meetConditionList.add(downloadTaskWrapper);
                }
            }
        }
        return meetConditionList;
    }

    public List<DownloadTaskWrapper> getDownloadTaskWrappers() {
        // The live list, shared with addOrUpdateDownloadTasks and null before any task callback.
        return downloadTaskWrappers;
    }

    //保存的下载文件是否存在
    public Single<Boolean> isDownloadFileExist(Context context, String fileType, String urlOrAbsolutePath) {
        // The repository calls here take the caller's context and hand back Singles for the caller
        // to subscribe to.
        return repository.isDownloadFileExist(context, fileType, urlOrAbsolutePath);
    }

    //根据url获取下载文件的本地路径
    public Single<String> getDownloadFileLocalPathByAbsoluteUrl(Context context, String absoluteUrl) {
        return repository.getDownloadFileLocalPathByAbsoluteUrl(context, absoluteUrl);
    }

    public String getFilenameFromDownloadUrl(String url) {
        // The same derivation is used by all three download overloads and by removeTask(url,
        // parentFilePath).
        return repository.getFilenameFromDownloadUrl(url);
    }

    public void insert(Context context, final DownloadPersistence... downloadPersistences) {
        // Writes with the caller's context and does no lookup of an existing record first, unlike
        // the listener path.
        repository.insert(context, downloadPersistences);
    }

    public void delete(Context context, DownloadPersistence... downloadPersistences) {
        repository.delete(context, downloadPersistences);
    }

    public Single<List<DownloadPersistence>> queryAll(Context context) {
        return repository.queryAll(context);
    }

    public Single<DownloadPersistence> query(Context context, String url) {
        return repository.query(context, url);
    }

    /**
     * A cache entry pairing a task with the status the listeners last set (1 started or
     * progressing, 2 completed, 3 failed) and its lengths. The boxed lengths can be null.
     */
    public static class DownloadTaskWrapper {
        public DownloadTask downloadTask;
        public int downloadStatus;
        public Long totalLength;
        public Long downloadLength;

        public DownloadTaskWrapper(DownloadTask downloadTask, int downloadStatus,
                                   Long totalLength, Long downloadLength) {
            this.downloadTask = downloadTask;
            this.downloadStatus = downloadStatus;
            this.totalLength = totalLength;
            this.downloadLength = downloadLength;
        }
    }

}
