/*
 * Turns the download broadcasts sent within the app back into typed event objects and hands them
 * to one registered listener. registerEventReceiver stores the listener and subscribes the inner
 * BroadcastReceiver to the five actions. onReceive matches the action string, and a per-action
 * method reads the intent extras into a StartDownloadEvent, DownloadingEvent, DownloadFinishEvent,
 * DownloadFailureEvent or DownloadCancelEvent. The action names and extra keys mirror those
 * written by DownloadBroadcastSender, so a change on one side must be made on the other.
 * unregisterEventReceiver clears the listener and unsubscribes, and events that arrive after that
 * are dropped.
 */
package cc.evdedor.c1.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.evdedor.c1.BroadCastHelper;
import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;

class DownloadBroadcastReceiver implements IDownloadEventReceiver {

    /**
     * 接收的广播actions
     */
    private static final String[] downloadActions = {
            "download_start",
            "download_progress",
            "download_finish",
            "download_error",
            "download_cancel"
    };

    private Context context;
    /**
     * Set by registerEventReceiver and cleared by unregisterEventReceiver; each handler checks it
     * for null, so events arriving outside that window are ignored.
     */
    private IDownloadEventListener listener;
    /**
     * One instance per object, and the same reference goes to both the register and unregister
     * helper calls.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the five known ones fall through every branch and are ignored.
            String action = intent.getAction();
            if ("download_start".equals(action)) {
                onStartDownloadEvent(intent);
            } else if ("download_progress".equals(action)) {
                onDownloadingEvent(intent);
            } else if ("download_finish".equals(action)) {
                onDownloadFinishEvent(intent);
            } else if ("download_error".equals(action)) {
                onDownloadFailureEvent(intent);
            } else if ("download_cancel".equals(action)) {
                onDownloadCancelEvent(intent);
            }
        }
    };

    public DownloadBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void registerEventReceiver(IDownloadEventListener listener) {
        this.listener = listener;
        BroadCastHelper.registerReceiver(context, receiver, downloadActions);
    }

    @Override
    public void unregisterEventReceiver() {
        this.listener = null;
        BroadCastHelper.unRegisterReceiver(context, receiver);
    }

    private void onStartDownloadEvent(Intent intent) {
        // A null intent stops here, so nothing is built even when a listener is set.
        if (intent == null) {
            return;
        }
        if (listener != null) {
            String url = intent.getStringExtra("url");
            String type = intent.getStringExtra("type");
            String extra = intent.getStringExtra("extra");

            StartDownloadEvent event = new StartDownloadEvent(url, type, extra);
            // The listener runs inside onReceive, before the broadcast callback returns.
            listener.onStartDownloadEvent(event);
        }
    }

    private void onDownloadingEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (listener != null) {
            String url = intent.getStringExtra("url");
            String type = intent.getStringExtra("type");
            String extra = intent.getStringExtra("extra");
            String progress = intent.getStringExtra("progress");
            // A missing progress_pre extra yields 0.0, while the string extras read as null when
            // absent.
            double progressPre = intent.getDoubleExtra("progress_pre", 0D);
            String speed = intent.getStringExtra("speed");

            DownloadingEvent event = new DownloadingEvent(url, type, extra, progress, progressPre, speed);
            listener.onDownloadingEvent(event);
        }
    }

    private void onDownloadFinishEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (listener != null) {
            String url = intent.getStringExtra("url");
            String type = intent.getStringExtra("type");
            String extra = intent.getStringExtra("extra");
            String dir = intent.getStringExtra("dir");
            String fileName = intent.getStringExtra("file_name");
            // Finish and cancel events carry the file version under the key version, while failure
            // events carry an exception message in its place.
            String version = intent.getStringExtra("version");

            DownloadFinishEvent event = new DownloadFinishEvent(url, type, extra, dir, fileName, version);
            listener.onDownloadFinishEvent(event);
        }
    }

    private void onDownloadFailureEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (listener != null) {
            String url = intent.getStringExtra("url");
            String type = intent.getStringExtra("type");
            String extra = intent.getStringExtra("extra");
            String dir = intent.getStringExtra("dir");
            String fileName = intent.getStringExtra("file_name");
            // The failure text arrives as a string extra named exception, so only a message, not a
            // Throwable, reaches the listener.
            String exception = intent.getStringExtra("exception");

            DownloadFailureEvent event = new DownloadFailureEvent(url, type, extra, dir, fileName, exception);
            listener.onDownloadFailureEvent(event);
        }
    }

    private void onDownloadCancelEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (listener != null) {
            String url = intent.getStringExtra("url");
            String type = intent.getStringExtra("type");
            String extra = intent.getStringExtra("extra");
            String dir = intent.getStringExtra("dir");
            String fileName = intent.getStringExtra("file_name");
            String version = intent.getStringExtra("version");

            DownloadCancelEvent event = new DownloadCancelEvent(url, type, extra, dir, fileName, version);
            listener.onDownloadCancelEvent(event);
        }
    }
}
