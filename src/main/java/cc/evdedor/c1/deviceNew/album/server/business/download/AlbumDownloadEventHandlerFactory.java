/*
 * Hands out the broadcast-based sender and receiver, so both ends of the download events use the
 * same Intent transport.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.content.Context;

public class AlbumDownloadEventHandlerFactory {

    public static IAlbumDownloadEventSender eventSender(Context context) {
        return new AlbumDownloadBroadcastSender(context);
    }

    public static IAlbumDownloadEventReceiver eventReceiver(Context context) {
        return new AlbumDownloadBroadcastReceiver(context);
    }
}
