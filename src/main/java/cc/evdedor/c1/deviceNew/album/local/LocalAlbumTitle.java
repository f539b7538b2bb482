/*
 * A header row holding a time label; its item type 0 makes the grid span it across the row.
 */
package cc.evdedor.c1.deviceNew.album.local;

public class LocalAlbumTitle implements ILocalAlbumType {
    public static final int TYPE_TITLE = 0;
    public String time;

    public LocalAlbumTitle(String time) {
        this.time = time;
    }

    @Override public int getItemType() {
        return TYPE_TITLE;
    }
}
