/*
 * Downloads album files through the shared Downloader, turning each task's lifecycle callbacks
 * into album events sent through an IAlbumDownloadEventSender. Each state change is also written
 * to the album download database in the background. There is one lazily created instance per
 * process, built from the application context. Each download() call builds its own listener that
 * captures that request's fields. taskStart adds the request to an in-memory list, and completion
 * or cancellation removes it, so cancel(String) can find running requests by url.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.deviceNew.album.server.business.download.db.AlbumDownload;
import cc.evdedor.c1.deviceNew.album.server.business.download.db.AlbumDownloadDbHelper;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;
import cc.evdedor.c1.download.Downloader;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumDownloader {

    private static final String TAG = "AlbumDownloader";
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly built instance.
     */
    private static volatile AlbumDownloader mInstance = null;

    private Downloader downloader;
    private Context applicationContext;

    //文件下载
    private IAlbumDownloadEventSender albumDownloadEventSender;

    /**
     * Requests whose task has started and has not yet completed or been cancelled. cancel(String)
     * scans this list.
     */
    private List<AlbumDownloadParams> albumDownloadParamsList;

    /**
     * The context is only used on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static AlbumDownloader getInstance(Context context){
        if (mInstance == null){
            synchronized (AlbumDownloader.class){
                if (mInstance == null){
                    mInstance = new AlbumDownloader(context);
                }
            }
        }
        return mInstance;
    }

    private AlbumDownloader(Context context) {
        // Keeps only the application context, so this process-wide singleton holds no reference to
        // a short-lived caller context.
        this.applicationContext = context.getApplicationContext();
        this.downloader = Downloader.getInstance(context.getApplicationContext());
        this.albumDownloadEventSender = AlbumDownloadEventHandlerFactory.eventSender(context.getApplicationContext());
        this.albumDownloadParamsList = new ArrayList<>();
    }

    /**
     * A null request is ignored. The request's fields are copied into locals that the anonymous
     * listener captures, so every callback reports this request's deviceId, downloadType, dir and
     * filename.
     */
    public void download(AlbumDownloadParams albumDownloadParams) {
        if (albumDownloadParams == null) return;
        Logger.i(TAG, "download-albumDownloadParams : "+ albumDownloadParams.toString());
        String url = albumDownloadParams.url;
        Map<String, String> headers = albumDownloadParams.headers;
        String deviceId = albumDownloadParams.deviceId;
        int downloadType = albumDownloadParams.downloadType;
        String dir = albumDownloadParams.dir;
        String filename = albumDownloadParams.filename;
        String fileType = albumDownloadParams.fileType;
        DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {
            private String readableTotalLength;
            // Set in infoReady and used as the divisor in progress. Until infoReady runs it is 0,
            // so a progress call before then divides by zero and yields Infinity or NaN, not an
            // exception.
            private long totalLength;

            @Override
            public void taskStart(DownloadTask task) {
                // Order is: send the start event, record status downloading, then register the
                // request so cancel(String) can find it.
                sendStartDownloadEvent(task.getUrl(), deviceId, downloadType);
                insertOrUpdateDb(task.getUrl(), deviceId, dir, filename, AlbumFileDownloadStatusCode.downloading);
                albumDownloadParamsList.add(albumDownloadParams);
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                readableTotalLength = Util.humanReadableBytes(totalLength, true);
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                String taskUrl = task.getUrl();
                // A fraction from 0 to 1, not a percentage. For example, 5,242,880 bytes of
                // 20,971,520 gives 0.25.
                double percent = (currentOffset * 1.0 / totalLength);
                String speed = taskSpeed.speed();
                sendDownloadingEvent(taskUrl, deviceId, downloadType, percent, speed);
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                // Only COMPLETED, ERROR and CANCELED are handled. For any other end cause, no
                // event is sent and no database write happens.
                if (cause == EndCause.COMPLETED) {
                    sendDownloadFinishEvent(task.getUrl(), deviceId, downloadType, dir, filename, fileType);
                    insertOrUpdateDb(task.getUrl(), deviceId, dir, filename, AlbumFileDownloadStatusCode.downloadFinish);
                    albumDownloadParamsList.remove(albumDownloadParams);
                } else if (cause == EndCause.ERROR) {
                    sendDownloadFailureEvent(task.getUrl(), deviceId, downloadType, realCause.getMessage());
                    insertOrUpdateDb(url, deviceId, dir, filename, AlbumFileDownloadStatusCode.downloadFail);
                } else if (cause == EndCause.CANCELED) {
                    sendDownloadCancelEvent(url, deviceId, downloadType);
                    // A cancellation is stored as status pause (4), not as a failure.
                    insertOrUpdateDb(url, deviceId, dir, filename, AlbumFileDownloadStatusCode.pause);
                    albumDownloadParamsList.remove(albumDownloadParams);
                }
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

        };
        downloader.download(url, headers, dir, filename, downloadListener);
    }

    /**
     * Identifies the task by url, dir and filename and passes it straight to Downloader. It does
     * not consult albumDownloadParamsList.
     */
    public void cancel(AlbumDownloadCancelParams params){
        if (params == null) return;
        String url = params.url;
        String deviceId = params.deviceId;
        String dir = params.dir;
        String filename = params.filename;
        downloader.cancel(url, dir, filename);
    }

    /**
     * Every listed request with an equal url is cancelled, even if dir or filename differ. An
     * empty url or an empty list returns without doing anything.
     */
    public void cancel(String url){
        if (TextUtils.isEmpty(url)) return;
        // 遍历list，再有对应的url传给底层的下载库
        if (ContainerUtil.isEmpty(albumDownloadParamsList)) return ;
        for (int i=0; i<albumDownloadParamsList.size(); i++){
            AlbumDownloadParams albumDownloadParams = albumDownloadParamsList.get(i);
            if (url.equals(albumDownloadParams.url)){
                downloader.cancel(albumDownloadParams.url, albumDownloadParams.dir, albumDownloadParams.filename);
            }
        }
    }

    /**
     * Static pass-through. Note the argument order is url, filename, dir, unlike download(), which
     * takes dir before filename.
     */
    public static Downloader.DownloadStatusInfo getDownloadStatus(String url, String filename, String dir){
        return Downloader.getDownloadStatus(url, filename, dir);
    }

    private void sendStartDownloadEvent(String url, String deviceId, int downloadType) {
        AlbumStartDownloadEvent event = new AlbumStartDownloadEvent(url, deviceId, downloadType);
        albumDownloadEventSender.sendAlbumStartDownloadEvent(event);
    }

    private void sendDownloadingEvent(String url, String deviceId, int downloadType, double percent, String speed) {
        AlbumDownloadingEvent event = new AlbumDownloadingEvent(url, deviceId, downloadType, percent, speed);
        albumDownloadEventSender.sendAlbumDownloadingEvent(event);
    }

    private void sendDownloadFinishEvent(String url, String deviceId, int downloadType, String dir, String filename, String fileType) {
        AlbumDownloadFinishEvent event = new AlbumDownloadFinishEvent(url, deviceId, downloadType, dir, filename, fileType);
        albumDownloadEventSender.sendAlbumDownloadFinishEvent(event);
    }

    private void sendDownloadFailureEvent(String url, String deviceId, int downloadType, String message) {
        AlbumDownloadFailureEvent event = new AlbumDownloadFailureEvent(url, deviceId, downloadType, message);
        albumDownloadEventSender.sendAlbumDownloadFailureEvent(event);
    }

    private void sendDownloadCancelEvent(String url, String deviceId, int downloadType) {
        AlbumDownloadCancelEvent event = new AlbumDownloadCancelEvent(url, deviceId, downloadType);
        albumDownloadEventSender.sendAlbumDownloadCancelEvent(event);
    }

    /**
     * Fire-and-forget: the write runs on the RxJava io scheduler and errors are only logged.
     * Callers do not wait, so the row may be updated after the matching event has already been
     * sent.
     */
    private void insertOrUpdateDb(String url, String deviceId, String dir, String filename, int type){
        AlbumDownload albumDownload = new AlbumDownload(url, deviceId, dir, filename, type);
        AlbumDownloadDbHelper.insertOrUpdate(applicationContext, albumDownload)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.i(TAG, "insertOrUpdateDb-onComplete"), e -> Logger.i(TAG, "insertOrUpdateDb-onError : "+ e.getMessage()));
    }
}
