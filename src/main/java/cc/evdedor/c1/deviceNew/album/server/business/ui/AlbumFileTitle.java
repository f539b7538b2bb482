package cc.evdedor.c1.deviceNew.album.server.business.ui;

/**
 * 相册文件标题: the date header (yyyy/MM/dd) above a day's media.
 */
public class AlbumFileTitle implements IAlbumFileType {
    public String time;

    public AlbumFileTitle(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        // This is IAlbumFileType's TYPE_TITLE, not the download list's constant.
        return TYPE_TITLE;
    }

    @Override
    public String toString() {
        return "AlbumFileTitle{" + "time='" + time + '\'' + '}';
    }
}
