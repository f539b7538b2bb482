/*
 * Registration point for an IAlbumDownloadEventListener. Unregistering takes no listener argument.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

public interface IAlbumDownloadEventReceiver {
    void registerEventReceiver(IAlbumDownloadEventListener albumDownloadEventListener);
    void unregisterEventReceiver();
}
