package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.deviceNew.album.server.business.download.DownloadItem;

/**
 * A download list entry.
 */
public class AlbumFileDownloadContent implements IAlbumFileDownloadType {
    public DownloadItem downloadItem;
    /**
     * Progress from 0 to 1 and the speed text, both filled by progress events rather than read
     * from downloadItem.
     */
    public double progressPre;
    public String speed;

    public AlbumFileDownloadContent(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    @Override
    public int getItemType() {
        return TYPE_CONTENT;
    }

    @Override
    public String toString() {
        return "AlbumFileDownloadContent{" + "downloadItem=" + downloadItem + ", progressPre=" + progressPre + ", speed='" + speed + '\'' + '}';
    }
}
