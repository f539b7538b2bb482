package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;

/**
 * 相册文件内容: one media cell of the device album, with its download state.
 */
public class AlbumFileContent implements IAlbumFileType {
    public AlbumMedia albumMedia;
    /**
     * 0 not downloaded, 3 downloading, 4 downloaded, 5 download failed.
     */
    public int status;
    /**
     * Download progress as a fraction, 0 to 1.
     */
    public double progressPre;
    /**
     * Starts false for every new cell and is left out of toString.
     */
    public boolean isImageLoadFinish = false;

    /**
     * status and progressPre start at 0, meaning not downloaded and no progress.
     */
    public AlbumFileContent(AlbumMedia albumMedia) {
        this.albumMedia = albumMedia;
    }

    @Override
    public int getItemType() {
        return TYPE_CONTENT;
    }

    @Override
    public String toString() {
        return "AlbumFileContent{" + "albumMedia=" + albumMedia + ", status=" + status + ", progressPre=" + progressPre + '}';
    }
}
