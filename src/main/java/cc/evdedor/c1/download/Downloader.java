/*
 * Wraps OkDownload in a lazily created singleton that configures OkDownload's own global instance
 * with the application context. Downloads are identified by url, parent directory and filename:
 * download enqueues a task built from them, and cancel, removeTask and getDownloadStatus each
 * build a new task from the same three values to reach it. Tasks use one connection, progress
 * callbacks at most every 500 ms, and an already completed file is not fetched again. Status is
 * reported as a small DownloadStatusInfo holding a code, an offset and a length.
 */
package cc.evdedor.c1.download;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class Downloader {
    private static final String TAG = "Downloader";
    /**
     * volatile makes a thread that sees a non-null value in the unlocked check also see the fully
     * constructed object.
     */
    private static volatile Downloader mInstance;
    private Downloader(Context context) {
        try {
            // The application context is used so the OkDownload singleton keeps no reference to
            // the caller's component; any exception is logged and swallowed, so construction still
            // succeeds and whatever OkDownload instance already exists stays in use.
            OkDownload.setSingletonInstance(new OkDownload.Builder(context.getApplicationContext()).build());
        } catch (Exception e) {
            Logger.e(TAG, "e : " + e.getMessage());
        }
    }

    /**
     * Double-checked locking: only the first successful call creates the instance, and later calls
     * ignore their context argument.
     */
    public static Downloader getInstance(Context context) {
        if (mInstance == null) {
            synchronized (Downloader.class) {
                if (mInstance == null) {
                    mInstance = new Downloader(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始下载
     *
     * @param url 下载URL
     * @param parentPath 下载存储目录
     * @param filename 下载文件名
     * @param listener 下载监听
     */
    public DownloadTask download(String url, String parentPath, String filename, DownloadListener listener) {
        // The three checks run before anything is built, so an empty or null url, directory or
        // filename throws before a task exists.
        if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("url cannot be empty.");
        if (TextUtils.isEmpty(parentPath)) throw new IllegalArgumentException("parentDir cannot be empty.");
        if (TextUtils.isEmpty(filename)) throw new IllegalArgumentException("filename cannot be empty.");
        // With setPassIfAlreadyCompleted(true), a file already complete on disk finishes without a
        // new request, and the 500 ms interval throttles progress callbacks.
        DownloadTask task =  new DownloadTask.Builder(url, new File(parentPath)).setFilename(filename)
            .setConnectionCount(1).setMinIntervalMillisCallbackProcess(500).setPassIfAlreadyCompleted(true).build();
        // enqueue is asynchronous: this returns at once, and the listener receives callbacks from
        // OkDownload's dispatcher.
        task.enqueue(listener);
        return task;
    }

    /**
     * Builds the same task as the four-argument download and adds each header entry first; a null
     * or empty map adds no headers.
     */
    public DownloadTask download(String url, Map<String, String> headers, String parentPath, String filename, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("url cannot be empty.");
        if (TextUtils.isEmpty(parentPath)) throw new IllegalArgumentException("parentDir cannot be empty.");
        if (TextUtils.isEmpty(filename)) throw new IllegalArgumentException("filename cannot be empty.");
        DownloadTask.Builder taskBuilder = new DownloadTask.Builder(url, new File(parentPath))
            .setFilename(filename).setConnectionCount(1).setMinIntervalMillisCallbackProcess(500).setPassIfAlreadyCompleted(true);
        if (!ContainerUtil.isEmpty(headers)) {
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = headers.get(key);
                taskBuilder.addHeader(key, value);
            }
        }
        DownloadTask task =  taskBuilder.build();
        task.enqueue(listener);
        return task;
    }

    /**
     * 取消任务
     *
     * @param url 下载URL
     * @param savePath 下载存储目录
     * @param filename 下载文件名
     */
    public void cancel(String url, String savePath, String filename) {
        // A new task is built only to call cancel on it, so url, savePath and filename must be the
        // same values that were given to download.
        new DownloadTask.Builder(url, new File(savePath)).setFilename(filename).setMinIntervalMillisCallbackProcess(500)
            .setPassIfAlreadyCompleted(false).build().cancel();
    }

    /**
     * 移除任务
     *
     * @param url 下载URL
     * @param savePath 下载存储目录
     * @param filename 下载文件名
     */
    public void removeTask(String url, String savePath, String filename) {
        DownloadTask task = new DownloadTask.Builder(url, new File(savePath)).setFilename(filename).setMinIntervalMillisCallbackProcess(500)
            .setPassIfAlreadyCompleted(false).build();
        // Cancels through the dispatcher with a task rebuilt from the same three values used to
        // start the download.
        OkDownload.with().downloadDispatcher().cancel(task);
        DownloadContext.Builder contextBuilder = new DownloadContext.Builder();
        DownloadContext context = contextBuilder.build();
        DownloadTask[] tasks = context.getTasks();
        Logger.i(TAG, "removeTask-tasks:" + ContainerUtil.toString(tasks));
        if (!ContainerUtil.isEmpty(tasks)) {
            try {
                for (DownloadTask t: tasks) {
                    String oldUrl = t.getUrl();
                    File oldSavePath = t.getParentFile();
                    String oldFilename = t.getFilename();
                    if (url.equals(oldUrl) && savePath.equals(oldSavePath.getAbsolutePath()) && filename.equals(oldFilename)) {
                        contextBuilder.unbind(task);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "removeTask-e:" + e.getMessage());
            }
        }
    }

    /**
     * 获取下载状态
     */
    public static DownloadStatusInfo getDownloadStatus(String url, String parentPath, String filename) {
        // Uses the same url, directory and filename as download, so the status reflects that file.
        DownloadTask task = new DownloadTask.Builder(url, new File(parentPath)).setFilename(filename)
            .setMinIntervalMillisCallbackProcess(500).setPassIfAlreadyCompleted(false).build();
        DownloadStatusInfo statusInfo = new DownloadStatusInfo();
        // COMPLETED maps to 2 and UNKNOWN to 0; every other status consults the saved breakpoint
        // info.
        StatusUtil.Status status = StatusUtil.getStatus(task);
        if (status == StatusUtil.Status.COMPLETED) {
            statusInfo.status = 2;
            return statusInfo;
        } else if (status == StatusUtil.Status.UNKNOWN) {
            statusInfo.status = 0;
            return statusInfo;
        } else {
            // Without breakpoint info nothing has been recorded for the task, so it is reported as
            // not downloaded (0).
            BreakpointInfo info = StatusUtil.getCurrentInfo(task);
            if (info == null) {
                statusInfo.status = 0;
                return statusInfo;
            } else {
                // For example, info with a total offset of 300 and a total length of 1000 yields
                // status 1, offset 300 and length 1000, meaning 30 percent is done.
                statusInfo.status = 1;
                statusInfo.offset = info.getTotalOffset();
                statusInfo.length = info.getTotalLength();
                return statusInfo;
            }
        }
    }

    /**
     *  下载状态信息
     */
    public static class DownloadStatusInfo {
        // 0 : 未下载，1：下载中，2：已下载
        public int status = 0;
        /**
         * offset and length are set only when status is 1; otherwise both keep their default of 0.
         */
        public long offset;
        public long length;
    }
}
