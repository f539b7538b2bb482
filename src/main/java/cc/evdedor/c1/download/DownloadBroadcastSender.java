/*
 * Publishes download progress as app-internal broadcasts. Each send method turns one event object
 * into an Intent whose action names the stage and whose extras hold the event's fields, then sends
 * it through the stored Context. A null event is ignored and nothing is sent.
 * DownloadBroadcastReceiver reads the same action strings and extra keys, so the two must be
 * edited together.
 */
package cc.evdedor.c1.download;

import android.content.Context;
import android.content.Intent;

import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;

class DownloadBroadcastSender implements IDownloadEventSender {

    private Context context;

    public DownloadBroadcastSender(Context context) {
        this.context = context;
    }

    @Override
    public void sendStartDownloadEvent(StartDownloadEvent event) {
        if (event == null) {
            return;
        }
        // The action string selects the receiver branch; the keys url, type and extra are common
        // to all five events.
        Intent intent = new Intent("download_start");
        intent.putExtra("url", event.url);
        intent.putExtra("type", event.type);
        intent.putExtra("extra", event.extra);
        // Restricting the intent to this app's package keeps the broadcast from being delivered to
        // other apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendDownloadingEvent(DownloadingEvent event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent("download_progress");
        intent.putExtra("url", event.url);
        intent.putExtra("type", event.type);
        intent.putExtra("extra", event.extra);
        intent.putExtra("progress", event.progress);
        // Stored as a double to match the receiver's getDoubleExtra; a value of another type under
        // this key would read back as the default 0.
        intent.putExtra("progress_pre", event.progressPre);
        intent.putExtra("speed", event.speed);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendDownloadFinishEvent(DownloadFinishEvent event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent("download_finish");
        intent.putExtra("url", event.url);
        intent.putExtra("type", event.type);
        intent.putExtra("extra", event.extra);
        intent.putExtra("dir", event.dir);
        intent.putExtra("file_name", event.fileName);
        // The field fileVersion is sent under the shorter key version, which is the name the
        // receiver reads.
        intent.putExtra("version", event.fileVersion);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendDownloadFailureEvent(DownloadFailureEvent event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent("download_error");
        intent.putExtra("url", event.url);
        intent.putExtra("type", event.type);
        intent.putExtra("extra", event.extra);
        intent.putExtra("dir", event.dir);
        intent.putExtra("file_name", event.fileName);
        // The failure message goes under the key exception, not under a key named after the field.
        intent.putExtra("exception", event.failureMessage);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendDownloadCancelEvent(DownloadCancelEvent event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent("download_cancel");
        intent.putExtra("url", event.url);
        intent.putExtra("type", event.type);
        intent.putExtra("extra", event.extra);
        intent.putExtra("dir", event.dir);
        intent.putExtra("file_name", event.fileName);
        intent.putExtra("version", event.fileVersion);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
