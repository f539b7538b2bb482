/*
 * Outgoing side of album download events. AlbumDownloader gets an implementation from
 * AlbumDownloadEventHandlerFactory. It sends start when a task starts and downloading on each
 * progress callback. When a task ends it sends finish, failure or cancel.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;

public interface IAlbumDownloadEventSender {
    void sendAlbumStartDownloadEvent(AlbumStartDownloadEvent event);
    void sendAlbumDownloadingEvent(AlbumDownloadingEvent event);
    void sendAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event);
    void sendAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event);
    void sendAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event);
}
