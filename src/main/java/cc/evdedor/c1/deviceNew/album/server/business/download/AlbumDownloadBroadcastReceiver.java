/*
 * Turns the downloader's broadcast intents into calls on a single IAlbumDownloadEventListener.
 * registerEventReceiver stores the listener and registers one BroadcastReceiver for five action
 * strings, and onReceive sends each action to a method that reads the intent extras into the
 * matching event object and forwards it. Intents that arrive while no listener is set are dropped.
 * Missing int and double extras default to 0, so a finish broadcast without downloadType is not
 * counted as an automatic download by AlbumAutoDownloadManager.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.evdedor.c1.BroadCastHelper;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;

/**
 * 相册文件下载器广播接受者
 */
public class AlbumDownloadBroadcastReceiver implements IAlbumDownloadEventReceiver {

    private Context context;
    /**
     * Only one listener is held; registering again replaces the previous one.
     */
    private IAlbumDownloadEventListener listener;
    /**
     * These strings must match the ones compared in onReceive, because an action registered here
     * but not handled there would be received and then ignored.
     */
    private static final String[] actions = {
            //开始下载
            "album_start_download_action",
            //下载中
            "album_downloading_action",
            //下载完成
            "album_download_finish_action",
            //下载失败
            "album_download_failure_action",
            //下载取消
            "album_download_cancel_action",
    };

    public AlbumDownloadBroadcastReceiver(Context context) {
        this.context = context;
    }


    @Override public void registerEventReceiver(IAlbumDownloadEventListener listener) {
        this.listener = listener;
        BroadCastHelper.registerReceiver(context, receiver, actions);
    }

    @Override public void unregisterEventReceiver() {
        // The listener is cleared first, so a broadcast delivered during teardown is dropped
        // instead of forwarded.
        this.listener = null;
        BroadCastHelper.unRegisterReceiver(context, receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Actions not in the list fall through without effect.
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("album_start_download_action".equals(action)) {
                onAlbumStartDownloadEvent(intent);
            } else if ("album_downloading_action".equals(action)) {
                onAlbumDownloadingEvent(intent);
            } else if ("album_download_finish_action".equals(action)) {
                onAlbumDownloadFinishEvent(intent);
            } else if ("album_download_failure_action".equals(action)) {
                onAlbumDownloadFailureEvent(intent);
            } else if ("album_download_cancel_action".equals(action)) {
                onAlbumDownloadCancelEvent(intent);
            }
        }
    };

    private void onAlbumStartDownloadEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The field is read once, so the null check and the call below use the same listener even
        // if it is unregistered in between.
        IAlbumDownloadEventListener listener = this.listener;
        if (listener == null) {
            return;
        }

        String url = intent.getStringExtra("url");
        String deviceId = intent.getStringExtra("deviceId");
        // A missing downloadType reads as 0, which is not the automatic type 1.
        int downloadType = intent.getIntExtra("downloadType", 0);

        AlbumStartDownloadEvent event = new AlbumStartDownloadEvent(url, deviceId, downloadType);
        listener.onAlbumStartDownloadEvent(event);
    }

    private void onAlbumDownloadingEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        IAlbumDownloadEventListener listener = this.listener;
        if (listener == null) {
            return;
        }

        String url = intent.getStringExtra("url");
        String deviceId = intent.getStringExtra("deviceId");
        int downloadType = intent.getIntExtra("downloadType", 0);
        // The progress is read from the "progressPre" extra and defaults to 0.0 when absent.
        double progress = intent.getDoubleExtra("progressPre", 0.0);
        String speed = intent.getStringExtra("speed");

        AlbumDownloadingEvent event = new AlbumDownloadingEvent(url, deviceId, downloadType, progress, speed);
        listener.onAlbumDownloadingEvent(event);
    }

    private void onAlbumDownloadFinishEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        IAlbumDownloadEventListener listener = this.listener;
        if (listener == null) {
            return;
        }

        String url = intent.getStringExtra("url");
        String deviceId = intent.getStringExtra("deviceId");
        int downloadType = intent.getIntExtra("downloadType", 0);
        // The listener joins dir and filename into the saved file's path, so both need to be
        // present for the finish step.
        String dir = intent.getStringExtra("dir");
        String filename = intent.getStringExtra("filename");
        String fileType = intent.getStringExtra("fileType");


        AlbumDownloadFinishEvent event = new AlbumDownloadFinishEvent(url, deviceId, downloadType, dir, filename, fileType);
        listener.onAlbumDownloadFinishEvent(event);
    }

    private void onAlbumDownloadFailureEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        IAlbumDownloadEventListener listener = this.listener;
        if (listener == null) {
            return;
        }

        String url = intent.getStringExtra("url");
        String deviceId = intent.getStringExtra("deviceId");
        int downloadType = intent.getIntExtra("downloadType", 0);
        // The failure text is passed through as it is and may be null if the extra is missing.
        String failureMessage = intent.getStringExtra("failureMessage");

        AlbumDownloadFailureEvent event = new AlbumDownloadFailureEvent(url, deviceId, downloadType, failureMessage);
        listener.onAlbumDownloadFailureEvent(event);
    }

    private void onAlbumDownloadCancelEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        IAlbumDownloadEventListener listener = this.listener;
        if (listener == null) {
            return;
        }


        // A cancel event carries only the URL, device id and type.
        String url = intent.getStringExtra("url");
        String deviceId = intent.getStringExtra("deviceId");
        int downloadType = intent.getIntExtra("downloadType", 0);

        AlbumDownloadCancelEvent event = new AlbumDownloadCancelEvent(url, deviceId, downloadType);
        listener.onAlbumDownloadCancelEvent(event);
    }


}
