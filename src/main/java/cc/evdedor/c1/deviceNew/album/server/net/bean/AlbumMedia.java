/*
 * Bean for one media item from the album service. Equality is keyed on mediaID alone, so list
 * lookups and removals match items by that ID.
 */
package cc.evdedor.c1.deviceNew.album.server.net.bean;

import android.text.TextUtils;

public class AlbumMedia {

    public String albumName;

    public long createTime;

    public String imageURL;

    public Location location;

    public String mediaID;

    public int mediaType;

    public long size;

    /**
     * 视频
     */
    public Video video;


    /**
     * The output labels createTime as createTimeSeconds.
     */
    @Override
    public String toString() {
        return "AlbumMedia{" +
                "albumName='" + albumName + '\'' +
                ", createTimeSeconds=" + createTime +
                ", imageURL='" + imageURL + '\'' +
                ", location=" + location +
                ", mediaID='" + mediaID + '\'' +
                ", mediaType=" + mediaType +
                ", size=" + size +
                ", video=" + video +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof AlbumMedia)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // An item with a null or empty mediaID equals only itself, because the identity check
        // above has already returned for that case.
        if (TextUtils.isEmpty(mediaID)) {
            return false;
        }

        // Only IDs are compared, so two items with the same mediaID are equal even when their
        // other fields differ.
        if (mediaID.equals(((AlbumMedia) obj).mediaID)) {
            return true;
        }
        return false;
    }
}
