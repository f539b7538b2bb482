/*
 * Runs a process-wide background downloader that fetches file lists from the server and downloads
 * the files not yet on disk, one at a time. It starts only when storage permission is held and the
 * album settings allow it. startAutoDownload uses the image and video settings to choose which of
 * three server queries to run, flattens their media into downloadList and starts the first pending
 * file. Each download is tagged with type 1, and when a broadcast reports a type-1 finish, the
 * manager starts the next pending entry after the finished URL, then passes the saved file to
 * AlbumDownloadHelper along with the server's creation time. Within this class, isDownloading is
 * cleared only by the WebSocket close and failure callbacks.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.AlbumRepository;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumFile;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.permission.PermissionHelper;
import cc.evdedor.c1.setting.util.AlbumManager;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAutoDownloadManager implements IAlbumDownloadEventListener, IWebSocketEventListener {
    private static final String TAG = "AlbumAutoDownloadManager";
    private static AlbumAutoDownloadManager mInstance;
    private Context applicationContext;
    private AlbumDownloader albumDownloader;
    private AlbumRepository albumRepository;
    private IAlbumDownloadEventReceiver albumDownloadEventReceiver;
    /**
     * Set once a fetch starts, so further startAutoDownload calls return early until a WebSocket
     * close or failure resets it.
     */
    private boolean isDownloading;

    /**
     * The current batch in server order; getNextAlbumMedia walks it to pick what comes after each
     * finished URL.
     */
    private List<AlbumMedia> downloadList;

    /**
     * Double-checked lazy creation; the context of the first caller creates the instance, and
     * later callers' contexts are ignored.
     */
    public static AlbumAutoDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AlbumAutoDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new AlbumAutoDownloadManager(context);
                }
            }
        }
        return mInstance;
    }

    private AlbumAutoDownloadManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // activity.
        applicationContext = context.getApplicationContext();
        albumDownloader = AlbumDownloader.getInstance(context.getApplicationContext());
        albumRepository = new AlbumRepository();
        // Registration happens at construction, so finish broadcasts reach the manager from its
        // first use.
        registerAlbumDownloadEventListener();
    }

    private void registerAlbumDownloadEventListener() {
        if (albumDownloadEventReceiver == null) {
            // The receiver is created once and reused if registration is repeated.
            albumDownloadEventReceiver = AlbumDownloadEventHandlerFactory.eventReceiver(applicationContext);
        }
        albumDownloadEventReceiver.registerEventReceiver(this);
    }

    private void unregisterAlbumDownloadEventListener() {
        if (albumDownloadEventReceiver != null) {
            albumDownloadEventReceiver.unregisterEventReceiver();
        }
    }


    /**
     * The guards run in order: already running, missing storage permission, then both
     * auto-download settings off. Any of them ends the call without touching isDownloading.
     */
    public void startAutoDownload(Context context) {
        boolean isAutoDownloading = isDownloading;
        if (isAutoDownloading) {
            return;
        }

        boolean havePermissions = havePermissions(context);
        if (!havePermissions) {
            return;
        }

        boolean autoDownloadImage = AlbumManager.getInstance(context).getAutoDownloadImage();
        boolean autoDownloadVideo = AlbumManager.getInstance(context).getAutoDownloadVideo();
        Logger.i(TAG, "startAutoDownload-autoDownloadImage : " + autoDownloadImage + ",autoDownloadVideo : " + autoDownloadVideo);
        if (!autoDownloadImage && !autoDownloadVideo) {
            return;
        }

        // Set before subscribing, so a second call made while the server lists are still loading
        // is refused.
        isDownloading = true;
        // All three requests are built on every call, but only the ones in the chosen branch are
        // subscribed.
        Observable<HttpResponse<AlbumFile>> captureImageObservable = albumRepository.getCaptureImage(context);
        Observable<HttpResponse<AlbumFile>> captureVideoObservable = albumRepository.getCaptureVideo(context);
        Observable<HttpResponse<AlbumFile>> adasVideoObservable = albumRepository.getAdasVideo(context);

        //只自动下载图片
        if (autoDownloadImage && !autoDownloadVideo) {
            captureImageObservable.subscribeOn(Schedulers.io())
                    .subscribe(
                            response -> {
                                Logger.i(TAG, "captureImageObservable-onNext : " + (response == null ? null : (new Gson().toJson(response))));

                                List<AlbumMedia> mediaList = parseServerMedias(response);
                                downloadAlbumMedia(mediaList);


                            }, e -> {
                                Logger.e(TAG, "captureImageObservable-onError : " + e.getMessage());
                            });


            //只自动下载视频，分嗑视频和截图视频
        } else if (!autoDownloadImage && autoDownloadVideo) {
            // concat subscribes to the queries one after another, and toList emits once both have
            // completed, with the ADAS files ahead of the capture videos. An error from either one
            // skips the whole batch and is only logged.
            Observable.concat(adasVideoObservable, captureVideoObservable)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (List<HttpResponse<AlbumFile>> list) -> {
                                Logger.i(TAG, "adasVideoObservable,captureVideoObservable-onNext : " + (list == null ? null : (new Gson().toJson(list))));

                                List<AlbumMedia> mediaList = parseServerMedias(list);
                                downloadAlbumMedia(mediaList);

                            }, e -> {
                                Logger.e(TAG, "adasVideoObservable,captureVideoObservable-onError : " + e.getMessage());
                            });

            //图片和视频都自动下载
        } else if (autoDownloadImage && autoDownloadVideo) {
            // Images come first, then ADAS videos, then capture videos, and this order is also the
            // download order.
            Observable.concat(captureImageObservable, adasVideoObservable, captureVideoObservable)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (List<HttpResponse<AlbumFile>> list) -> {
                                Logger.i(TAG, "captureImageObservable,adasVideoObservable,captureVideoObservable-onNext : " + (list == null ? null : (new Gson().toJson(list))));

                                List<AlbumMedia> mediaList = parseServerMedias(list);
                                downloadAlbumMedia(mediaList);
                            }, e -> {
                                Logger.e(TAG, "captureImageObservable,adasVideoObservable,captureVideoObservable-onError : " + e.getMessage());
                            });
        }
    }


    private boolean havePermissions(Context context) {
        String[] requestPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The check passes only when the list of permissions still to request is empty.
        List<String> needRequestList = PermissionHelper.checkWithoutPermissions(context, requestPermissions);
        if (ContainerUtil.isEmpty(needRequestList)) {
            //已经有访问文件权限
            return true;
        }
        return false;
    }

    /**
     * Responses that fail or are empty add nothing. Null input gives null, while a list whose
     * responses all fail gives an empty list, and both end up starting no download.
     */
    private List<AlbumMedia> parseServerMedias(List<HttpResponse<AlbumFile>> list) {
        if (ContainerUtil.isEmpty(list)) {
            return null;
        }
        List<AlbumMedia> mediaList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HttpResponse<AlbumFile> response = list.get(i);
            List<AlbumMedia> medias = parseServerMedias(response);
            if (!ContainerUtil.isEmpty(medias)) {
                mediaList.addAll(medias);
            }
        }
        return mediaList;
    }

    /**
     * Returns the media only for a response with code 0, a data body and a non-empty media list;
     * in every other case it returns null.
     */
    private List<AlbumMedia> parseServerMedias(HttpResponse<AlbumFile> response) {
        if (response == null) {
            return null;
        }

        int code = response.code;
        if (code != 0) {
            return null;
        }

        AlbumFile albumFile = response.data;
        if (albumFile == null) {
            return null;
        }


        List<AlbumMedia> medias = albumFile.medias;
        if (ContainerUtil.isEmpty(medias)) {
            return null;
        }

        return medias;
    }


    private void downloadNext(String curAlbumMediaUrl) {
        //获取下一个需要下载stAlbumMedia
        AlbumMedia mediaAlbum = getNextAlbumMedia(curAlbumMediaUrl);
        download(mediaAlbum);
    }

    /**
     * A null entry means nothing is left to fetch, which quietly ends the chain of downloads
     * started by finish events.
     */
    private void download(AlbumMedia mediaAlbum) {
        if (mediaAlbum == null) {
            return;
        }

        Map<String, String> headers = new HashMap<>(1);
        // The server is sent the app's uid in a header on every file request.
        headers.put("uid", UidHelper.getUid(applicationContext));

        AlbumDownloadParams params = new AlbumDownloadParams();

        params.url = AlbumHelper.getFileHttpUrl(mediaAlbum);
        params.headers = headers;
        params.deviceId = DeviceManager.getInstance().getCurrentDeviceId();
        // Type 1 marks an automatic download, and onAlbumDownloadFinishEvent ignores finishes of
        // any other type.
        params.downloadType = 1;
        // The folder, file name and file type are all derived from the file's HTTP URL; the name
        // also includes the current device id.
        params.dir = AlbumHelper.getDownloadFileDirByUrl(applicationContext, params.url);
        params.filename = AlbumHelper.generateDownloadAlbumName(params.url, DeviceManager.getInstance().getCurrentDeviceId());
        params.fileType = AlbumHelper.getDownloadFileTypeByUrl(params.url);

        albumDownloader.download(params);
    }


    /**
     * Finds the entry whose URL equals curAlbumMediaUrl, then returns the first entry after it
     * that is not yet fully on disk. With [A, B, C] after A finishes, it returns B, or C if B is
     * already downloaded, or null if both are. When the URL matches no entry, index stays 0 and
     * the scan starts at the second entry.
     */
    private AlbumMedia getNextAlbumMedia(String curAlbumMediaUrl) {
        if (ContainerUtil.isEmpty(downloadList)) {
            return null;
        }


        int index = 0;
        String url = curAlbumMediaUrl;
        // An empty URL means a fresh batch, and the first entry is used as the anchor.
        if (TextUtils.isEmpty(curAlbumMediaUrl)) {
            // With no current url the first entry is used as the anchor, and the scan below
            // includes that entry.
            url = AlbumHelper.getFileHttpUrl(downloadList.get(0));
        }

        for (int i = 0; i < downloadList.size(); i++) {
            AlbumMedia curAlbumMedia = downloadList.get(i);
            if (curAlbumMedia == null) {
                continue;
            }
            String albumMediaUrl = AlbumHelper.getFileHttpUrl(curAlbumMedia);
            if (url.equals(albumMediaUrl)) {
                index = i;
                break;
            }
        }
        Logger.i(TAG, "getNextAlbumMedia-index : " + index + ",downloadListSize : " + downloadList.size());

        // On a fresh batch the anchor itself is a candidate; after a finish, the scan starts just
        // past the finished entry.
        for (int i = TextUtils.isEmpty(curAlbumMediaUrl) ? index : index + 1; i < downloadList.size(); i++) {
            AlbumMedia nextAlbumMedia = downloadList.get(i);
            boolean downloadFinish = AlbumHelper.isDownloadFinish(applicationContext, nextAlbumMedia);
            if (!downloadFinish) {
                Logger.i(TAG, "getNextAlbumMedia-DownloadUnFinish-i : " + i);
                return nextAlbumMedia;
            } else {
                Logger.i(TAG, "getNextAlbumMedia-DownloadFinish-i : " + i);
            }
        }

        return null;
    }


    private void downloadAlbumMedia(List<AlbumMedia> mediaList) {
        // The new batch replaces any earlier list, and "" starts the scan from its first entry.
        downloadList = mediaList;
        downloadNext("");
    }


    @Override public void onAlbumStartDownloadEvent(AlbumStartDownloadEvent event) {
        Logger.i(TAG, "onAlbumStartDownloadEvent-url : " + event.url);
    }

    @Override public void onAlbumDownloadingEvent(AlbumDownloadingEvent event) {
        Logger.i(TAG, "onAlbumDownloadingEvent");

    }

    @Override public void onAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event) {
        if (event == null) {
            return;
        }

        //不是自动下载就不处理
        int downloadType = event.downloadType;
        // The receiver reads a missing downloadType as 0, so such broadcasts are ignored here as
        // well.
        if (downloadType != 1) {
            return;
        }


        Logger.i(TAG, "onAlbumDownloadFinishEvent");

        String url = event.url;
        // The next file is queued before the finished one is post-processed, so the chain keeps
        // going even if that step is slow.
        downloadNext(url);

        String dir = event.dir;
        String filename = event.filename;
        String fileType = event.fileType;

        File file = new File(dir, filename);
        String filepath = file.getAbsolutePath();


        downloadFinishLogic(url, filepath, fileType);

    }

    /**
     * Looks up the finished URL in downloadList, ignoring case, to copy the server's creation
     * time. If no entry matches, that field keeps its default.
     */
    private void downloadFinishLogic(String url, String filepath, String fileType) {

        AlbumDownloadHelper.DownloadFinishLogicParams params = new AlbumDownloadHelper.DownloadFinishLogicParams();
        params.url = url;
        params.filepath = filepath;
        params.fileType = fileType;

        List<AlbumMedia> list = downloadList;
        if (!ContainerUtil.isEmpty(list)) {
            for (AlbumMedia media : list) {
                String fileHttpUrl = AlbumHelper.getFileHttpUrl(media);
                if (fileHttpUrl.equalsIgnoreCase(url)) {
                    params.fileCreateTimeFromServer = media.createTime;
                    break;
                }
            }
        }

        AlbumDownloadHelper.downloadFinishLogic(applicationContext, params);
    }

    @Override public void onAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event) {
        Logger.i(TAG, "onAlbumDownloadFailureEvent-failureMessage : " + event.failureMessage);
    }

    @Override public void onAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event) {
        Logger.i(TAG, "onAlbumDownloadCancelEvent");
    }

    /**
     * Clearing the flag lets the next startAutoDownload run again. Downloads already queued are
     * not stopped here.
     */
    @Override public void onWsClosedEvent(WsDisconnectedEvent event) {
        isDownloading = false;
    }

    @Override public void onWsFailedEvent(WsFailedEvent event) {

        isDownloading = false;
    }

    @Override public void onPromptWsFailedEvent(PromptWsFailedEvent event) {

    }

    @Override public void onWsConnectedEvent(WsConnectedEvent event) {

    }


    @Override public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {

    }
}
