/*
 * Callback interface with one method per album download event kind, mirroring
 * IAlbumDownloadEventSender method for method.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;

/**
 * Implementations are passed to IAlbumDownloadEventReceiver.registerEventReceiver. Each method
 * takes the event object of the matching class from the event package.
 */
public interface IAlbumDownloadEventListener {
    void onAlbumStartDownloadEvent(AlbumStartDownloadEvent event);
    void onAlbumDownloadingEvent(AlbumDownloadingEvent event);
    void onAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event);
    void onAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event);
    void onAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event);
}
