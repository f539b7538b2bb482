/*
 * Keeps a single in-memory queue of album download items and runs them one at a time through
 * AlbumDownloader. enqueue, the pause/resume calls and delete change item statuses.
 * dispatchDownload starts the first waiting item only when none is downloading. Results come back
 * as events from the broadcast receiver this singleton registers when built. Each handler finds
 * the item by url and device id and updates its status, and the finish, failure and cancel
 * handlers call dispatchDownload again so the queue moves on. Cancelling is asynchronous, because
 * the running item changes status only when the cancel event arrives. A finished item is handed to
 * AlbumDownloadHelper, which moves the file into its album folder.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.net.UidHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Item status values: 0 waiting, 1 downloading, 2 finished, 3 failed, 4 stopped.
 */
public class AlbumDownloadManager implements AlbumDownloadConstant, IAlbumDownloadEventListener {

    private static final String TAG = "AlbumDownloadManager";

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile AlbumDownloadManager mInstance;

    private Context applicationContext;

    private AlbumDownloader albumDownloader;

    private IAlbumDownloadEventReceiver albumDownloadEventReceiver;

    /**
     * CopyOnWriteArrayList lets callers iterate the list from getDownloadList while items are
     * added or removed, without a ConcurrentModificationException. Status changes mutate the
     * shared items in place.
     */
    private List<DownloadItem> downloadList;

    /**
     * DOWNLOAD_MANAGER_STATUS_DOWNLOADING after a start or progress event, and
     * DOWNLOAD_MANAGER_STATUS_UNDOWNLOAD after a finish, failure or cancel event.
     */
    private int downloadStatus;

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored.
     */
    public static AlbumDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AlbumDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new AlbumDownloadManager(context);
                }
            }
        }

        return mInstance;
    }

    private AlbumDownloadManager(Context context) {
        // Only the application context is kept, so the singleton does not hold a shorter-lived
        // context.
        this.applicationContext = context.getApplicationContext();
        this.albumDownloader = AlbumDownloader.getInstance(context.getApplicationContext());

        this.downloadList = new CopyOnWriteArrayList<>();
        // Registering here means events reach this manager from the moment it exists.
        registerAlbumDownloadEventListener();
    }

    private void registerAlbumDownloadEventListener() {
        if (this.albumDownloadEventReceiver == null) {
            this.albumDownloadEventReceiver = AlbumDownloadEventHandlerFactory.eventReceiver(applicationContext);
        }

        this.albumDownloadEventReceiver.registerEventReceiver(this);
    }

    private void unregisterAlbumDownloadEventListener() {
        if (this.albumDownloadEventReceiver != null) {
            this.albumDownloadEventReceiver.unregisterEventReceiver();
        }
    }

    public List<DownloadItem> getDownloadList() {
        return downloadList;
    }

    public void clearFinishedRecord() {
        if (ContainerUtil.isEmpty(downloadList)) {
            return;
        }

        int size = downloadList.size();
        // Walks from the end so that removing an item does not shift the indices still to be
        // visited; only items in status 2 are removed.
        for (int i = size; i > 0; i--) {
            int index = i - 1;
            DownloadItem downloadItem = downloadList.get(index);
            if (downloadItem.status == 2) {
                downloadList.remove(downloadItem);
            }
        }
    }

    public int getDownloadTotalSize() {
        return downloadList == null ? 0 : downloadList.size();
    }

    public int getDownloadFinishSize() {
        if (ContainerUtil.isEmpty(downloadList)) {
            return 0;
        }

        int count = 0;
        for (DownloadItem downloadItem : downloadList) {
            if (downloadItem.status == 2) {
                count++;
            }
        }

        return count;
    }

    /**
     * enqueue, dispatchDownload and alterAllDownloadItemStatus share the instance lock, so two
     * callers cannot both start a download.
     */
    public synchronized void enqueue(DownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        String url = downloadItem.url;
        String deviceId = DeviceManager.getInstance().getCurrentDeviceId();
        boolean downloadFinish = AlbumHelper.isDownloadFinish(applicationContext, url, deviceId);
        Logger.i(TAG, "downloadAlbumFile isDownloadFinish : " + downloadFinish + ",DownloadItem : " + downloadItem.toString());

        // An item that matches by equals is reused. If it failed (3) or was stopped (4), it goes
        // back to waiting; any other status makes enqueue return, so a duplicate is not added.
        DownloadItem existDownloadItem = findExistDownloadItem(downloadItem);
        if (existDownloadItem != null) {
            if (existDownloadItem.status == 3
                    || existDownloadItem.status == 4) {
                existDownloadItem.status = 0;
            } else {
                // already queued, downloading or finished
                return;
            }
        } else {
            downloadList.add(downloadItem);
        }

        dispatchDownload();
    }

    /**
     * Keeps at most one item in status 1. It returns while one is downloading; otherwise it marks
     * the first waiting item in list order as downloading before the request goes out.
     */
    private synchronized void dispatchDownload() {
        DownloadItem isDownloadingItem = getDownloadingItem();
        if (isDownloadingItem != null) {
            return;
        }

        DownloadItem downloadingItem = getFirstWaitingDownloadItem();
        if (downloadingItem != null) {
            downloadingItem.status = 1;
            realDownload(downloadingItem);
        }
    }

    private void realDownload(DownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        Map<String, String> headers = new HashMap<>(1);
        headers.put("uid", UidHelper.getUid(applicationContext));

        String url = downloadItem.url;

        String fileType = "";
        String dir = "";
        // Any type other than TYPE_ADAS_VIDEO is treated as My VP. onAlbumDownloadFinishEvent
        // repeats this mapping, and the two must stay in step.
        if (downloadItem.type == AlbumDownloadConstant.TYPE_ADAS_VIDEO) {
            fileType = "DeviceAdasVideo";
            dir = FileHelper.deviceAdasVideoDownloadDir(applicationContext).getAbsolutePath();
        } else {
            fileType = "DeviceMyVp";
            dir = FileHelper.deviceMyVpVideoDownloadDir(applicationContext).getAbsolutePath();
        }

        if (TextUtils.isEmpty(dir)) {
            return;
        }

        AlbumDownloadParams downloadParams = new AlbumDownloadParams();
        downloadParams.url = url;
        downloadParams.headers = headers;
        downloadParams.deviceId = downloadItem.deviceId;
        // downloadType 2 tags requests from this manager, and onAlbumDownloadFinishEvent handles
        // only finish events carrying that value.
        downloadParams.downloadType = 2;

        downloadParams.dir = dir;
        // The file name is derived from the url and device id, so the finish handler can rebuild
        // the same path without storing it.
        downloadParams.filename = AlbumHelper.generateDownloadAlbumName(url, downloadItem.deviceId);
        downloadParams.fileType = fileType;

        albumDownloader.download(downloadParams);
    }

    public void alterDownloadItemStatus(DownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        DownloadItem existDownloadItem = findExistDownloadItem(downloadItem);
        if (existDownloadItem == null) {
            return;
        }

        // For the running item, only a cancel is requested; its status moves to 4 when the cancel
        // event arrives. So the dispatchDownload below finds it still downloading and returns, and
        // the next item starts from onAlbumDownloadCancelEvent.
        if (existDownloadItem.status == DOWNLOAD_MANAGER_STATUS_DOWNLOADING) {
            String url = existDownloadItem.url;
            String deviceId = existDownloadItem.deviceId;
            albumDownloader.cancel(url);
        } else if (existDownloadItem.status == 0) {
            existDownloadItem.status = 4;
        } else if (existDownloadItem.status == 4 || existDownloadItem.status == 3) {
            existDownloadItem.status = 0;
        } else {
            return;
        }

        dispatchDownload();
    }

    /**
     * @return 1：暂停全部下载
     * 2：开始全部下载
     * 0：为执行任何逻辑
     */
    public synchronized int alterAllDownloadItemStatus() {
        if (ContainerUtil.isEmpty(downloadList)) {
            return 0;
        }

        // With a download running, every waiting item is stopped and the running one is cancelled,
        // returning 1. Otherwise every item not yet finished, including failed ones, is set to
        // waiting and the queue restarts, returning 2. Example: statuses [1,0,3] become [1,4,3]
        // plus a cancel request, while [4,3,2] become [0,0,2] and then [1,0,2].
        DownloadItem isDownloadingItem = getDownloadingItem();
        if (isDownloadingItem != null) {
            for (DownloadItem downloadItem : downloadList) {
                if (downloadItem != null) {
                    if (downloadItem.status == 0) {
                        downloadItem.status = 4;
                    }
                }
            }

            // The dispatchDownload inside this call re-enters the lock this thread already holds.
            alterDownloadItemStatus(isDownloadingItem);
            return 1;
        } else {
            for (DownloadItem downloadItem : downloadList) {
                if (downloadItem != null) {
                    if (downloadItem.status != 2) {
                        downloadItem.status = 0;
                    }
                }
            }
            dispatchDownload();
            return 2;
        }
    }

    public List<DownloadItem> getDownloadedFiles() {
        return null;
    }

    public void deleteDownloadItem(DownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        DownloadItem existDownloadItem = findExistDownloadItem(downloadItem);
        if (existDownloadItem == null) {
            return;
        }

        // A running item is cancelled and removed at once. When its cancel event arrives, no item
        // matches, so only the dispatch in onAlbumDownloadCancelEvent has an effect and the next
        // waiting item starts.
        if (existDownloadItem.status == DOWNLOAD_MANAGER_STATUS_DOWNLOADING) {
            String url = existDownloadItem.url;
            String deviceId = existDownloadItem.deviceId;
            albumDownloader.cancel(url);

            downloadList.remove(existDownloadItem);
        } else {
            // Items in any other status are simply removed; nothing is dispatched here.
            downloadList.remove(existDownloadItem);
        }
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    private DownloadItem findExistDownloadItem(DownloadItem downloadItem) {
        if (downloadItem == null) {
            return null;
        }

        if (ContainerUtil.isEmpty(downloadList)) {
            return null;
        }

        for (DownloadItem item : downloadList) {
            // Matching uses DownloadItem.equals, unlike the event handlers, which match on url and
            // device id.
            if (downloadItem.equals(item)) {
                return item;
            }
        }

        return null;
    }

    private DownloadItem getDownloadingItem() {
        List<DownloadItem> downloadingItems = getDownloadItemByStatus(1);
        if (ContainerUtil.isEmpty(downloadingItems)) {
            return null;
        }

        return downloadingItems.get(0);
    }

    private DownloadItem getFirstWaitingDownloadItem() {
        List<DownloadItem> downloadItems = getDownloadItemByStatus(0);
        if (ContainerUtil.isEmpty(downloadItems)) {
            return null;
        }

        return downloadItems.get(0);
    }

    /**
     * Returns null, not an empty list, when downloadList is empty; otherwise it returns the
     * matches in list order.
     */
    private List<DownloadItem> getDownloadItemByStatus(int status) {
        if (ContainerUtil.isEmpty(downloadList)) {
            return null;
        }

        List<DownloadItem> downloadItems = new ArrayList<>();
        for (DownloadItem downloadItem : downloadList) {
            if (downloadItem != null) {
                if (downloadItem.status == status) {
                    downloadItems.add(downloadItem);
                }
            }
        }

        return downloadItems;
    }

    private void downloadFinishLogic(String url, String filepath, String fileType) {
        AlbumDownloadHelper.DownloadFinishLogicParams downloadFinishLogicParams = new AlbumDownloadHelper.DownloadFinishLogicParams();
        downloadFinishLogicParams.url = url;
        downloadFinishLogicParams.filepath = filepath;
        downloadFinishLogicParams.fileType = fileType;
        // The server creation time is taken from the first item whose url matches ignoring case,
        // without checking the device id. With no match it stays 0.
        List<DownloadItem> downloadList = getDownloadList();
        if (!ContainerUtil.isEmpty(downloadList)) {
            for (DownloadItem downloadItem : downloadList) {
                if (downloadItem.url.equalsIgnoreCase(url)) {
                    downloadFinishLogicParams.fileCreateTimeFromServer = downloadItem.createTimeSeconds;
                    break;
                }
            }
        }

        AlbumDownloadHelper.downloadFinishLogic(applicationContext, downloadFinishLogicParams);
    }

    @Override
    public void onAlbumStartDownloadEvent(AlbumStartDownloadEvent event) {
        setStartDownloadStatus(event.url, event.deviceId);
        downloadStatus = DOWNLOAD_MANAGER_STATUS_DOWNLOADING;
    }

    @Override
    public void onAlbumDownloadingEvent(AlbumDownloadingEvent event) {
        setDownloadingStatus(event.url, event.deviceId, event.progressPre, event.speed);
        downloadStatus = DOWNLOAD_MANAGER_STATUS_DOWNLOADING;
    }

    @Override
    public void onAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event) {
        if (event == null) {
            return;
        }

        int downloadType = event.downloadType;
        if (downloadType == 2) {
            String url = event.url;
            String deviceId = event.deviceId;
            DownloadItem finishedItem = findDownloadItem(url, deviceId);
            // An item deleted in the meantime has no match, and the handler returns before moving
            // the file or dispatching.
            if (finishedItem == null) {
                return;
            }

            // The status is set to finished before the file is processed. The image move runs on
            // its own thread, so it may still be running when dispatchDownload starts the next
            // item.
            setDownloadFinishStatus(url, deviceId);
            downloadStatus = DOWNLOAD_MANAGER_STATUS_UNDOWNLOAD;

            String fileType;
            File dir;
            if (finishedItem.type == AlbumDownloadConstant.TYPE_ADAS_VIDEO) {
                fileType = "DeviceAdasVideo";
                dir = FileHelper.deviceAdasVideoDownloadDir(applicationContext);
            } else {
                fileType = "DeviceMyVp";
                dir = FileHelper.deviceMyVpVideoDownloadDir(applicationContext);
            }
            String filename = AlbumHelper.generateDownloadAlbumName(url, deviceId);

            // Rebuilds the path realDownload gave the downloader, using the same folder and name
            // rules.
            File file = new File(dir, filename);
            String filepath = file.getAbsolutePath();
            downloadFinishLogic(url, filepath, fileType);

            dispatchDownload();
        }
    }

    @Override
    public void onAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event) {
        setDownloadFailStatus(event.url, event.deviceId);
        downloadStatus = DOWNLOAD_MANAGER_STATUS_UNDOWNLOAD;
        dispatchDownload();
    }

    @Override
    public void onAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event) {
        setDownloadCancelStatus(event.url, event.deviceId);

        downloadStatus = DOWNLOAD_MANAGER_STATUS_UNDOWNLOAD;
        dispatchDownload();
    }

    /**
     * Matches by exact url and device id; an empty key or an empty list gives null.
     */
    private DownloadItem findDownloadItem(String url, String deviceId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId) || ContainerUtil.isEmpty(downloadList)) {
            return null;
        }

        for (DownloadItem downloadItem : downloadList) {
            if (url.equals(downloadItem.url) && deviceId.equals(downloadItem.deviceId)) {
                return downloadItem;
            }
        }

        return null;
    }

    private void setStartDownloadStatus(String url, String deviceId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId) || ContainerUtil.isEmpty(downloadList)) {
            return;
        }

        // Only the first matching item is updated. The status setters below follow the same
        // pattern for statuses 1, 2, 3 and 4.
        for (DownloadItem downloadItem : downloadList) {
            if (url.equals(downloadItem.url) && deviceId.equals(downloadItem.deviceId)) {
                downloadItem.status = 1;
                break;
            }
        }
    }

    private void setDownloadingStatus(String url, String deviceId, double progressPre, String speed) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId) || ContainerUtil.isEmpty(downloadList)) {
            return;
        }

        for (DownloadItem downloadItem : downloadList) {
            if (url.equals(downloadItem.url) && deviceId.equals(downloadItem.deviceId)) {
                downloadItem.status = 1;
                downloadItem.progressPre = progressPre;
                downloadItem.speed = speed;
                break;
            }
        }
    }

    private void setDownloadFinishStatus(String url, String deviceId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId) || ContainerUtil.isEmpty(downloadList)) {
            return;
        }

        for (DownloadItem downloadItem : downloadList) {
            if (url.equals(downloadItem.url) && deviceId.equals(downloadItem.deviceId)) {
                downloadItem.status = 2;
                break;
            }
        }
    }

    private void setDownloadFailStatus(String url, String deviceId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId) || ContainerUtil.isEmpty(downloadList)) {
            return;
        }

        for (DownloadItem downloadItem : downloadList) {
            if (url.equals(downloadItem.url) && deviceId.equals(downloadItem.deviceId)) {
                downloadItem.status = 3;
                break;
            }
        }
    }

    private void setDownloadCancelStatus(String url, String deviceId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId) || ContainerUtil.isEmpty(downloadList)) {
            return;
        }

        for (DownloadItem downloadItem : downloadList) {
            if (url.equals(downloadItem.url) && deviceId.equals(downloadItem.deviceId)) {
                // A cancel marks the item stopped (4), so enqueue or alterDownloadItemStatus can
                // put it back to waiting.
                downloadItem.status = 4;
                break;
            }
        }
    }
}
