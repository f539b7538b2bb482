/*
 * Turns each download lifecycle event (start, progress, finish, failure and cancel) into an
 * Android broadcast that carries the event's fields as Intent extras. Each method drops a null
 * event, builds an Intent with its own action string and fills in the extras. It then limits
 * delivery to this app's package before sending. The action strings and extra keys are the
 * contract with whatever receiver reads them, so renaming one here means renaming it on the
 * receiving side too.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.content.Context;
import android.content.Intent;

import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;

public class AlbumDownloadBroadcastSender implements IAlbumDownloadEventSender {

    /**
     * Supplies the package name and does the sending. Every send method dereferences it, so it
     * must not be null.
     */
    private Context context;

    public AlbumDownloadBroadcastSender(Context context) {
        this.context = context;
    }

    @Override
    public void sendAlbumStartDownloadEvent(AlbumStartDownloadEvent event) {
        if (event == null) {
            return;
        }

        // The extras url, deviceId and downloadType identify the download in every event. The
        // start event adds nothing else.
        Intent intent = new Intent("album_start_download_action");
        intent.putExtra("url", event.url);
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("downloadType", event.downloadType);
        // setPackage keeps the broadcast inside this app's own package, so receivers in other apps
        // do not get it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendAlbumDownloadingEvent(AlbumDownloadingEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent("album_downloading_action");
        intent.putExtra("url", event.url);
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("downloadType", event.downloadType);
        // Progress events add the progress value and the speed text on top of the three
        // identifying extras.
        intent.putExtra("progressPre", event.progressPre);
        intent.putExtra("speed", event.speed);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent("album_download_finish_action");
        intent.putExtra("url", event.url);
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("downloadType", event.downloadType);
        // Finish events add dir, filename and fileType so a receiver can locate the downloaded
        // file.
        intent.putExtra("dir", event.dir);
        intent.putExtra("filename", event.filename);
        intent.putExtra("fileType", event.fileType);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent("album_download_failure_action");
        intent.putExtra("url", event.url);
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("downloadType", event.downloadType);
        // Failure events carry only the message text besides the identifying extras.
        intent.putExtra("failureMessage", event.failureMessage);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent("album_download_cancel_action");
        intent.putExtra("url", event.url);
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("downloadType", event.downloadType);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
