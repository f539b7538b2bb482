package cc.evdedor.c1.deviceNew.album.server.business.ui;

/**
 * A download list section title; isFinishedTitle marks the finished section.
 */
public class AlbumFileDownloadTitle implements IAlbumFileDownloadType {
    public String title;
    /**
     * Only the finished section's title shows the clear button.
     */
    public boolean isFinishedTitle = false;

    public AlbumFileDownloadTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return TYPE_TITLE;
    }
}
