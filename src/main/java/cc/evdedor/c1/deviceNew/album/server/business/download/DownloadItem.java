/*
 * Represents one album media file as a download entry. The constructor derives the file's http url
 * through AlbumHelper, copies creation time, size and album name, sets type, and takes the current
 * device id from DeviceManager. Identity is url plus deviceId, so hash-based sets and maps keep
 * one entry per file per device. The remaining fields are mutable and start at their defaults.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import android.text.TextUtils;

import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.album.server.net.bean.Video;
import cc.evdedor.c1.deviceNew.common.DeviceManager;

import java.util.Objects;

public class DownloadItem {
    public String url;
    public AlbumMedia albumMedia;
    public long createTimeSeconds;
    public long size;
    public String albumPath;
    public int type;
    public int mediaType  = 0;
    public int status = 0;
    public Video video;
    public double progressPre;
    public String speed;
    public String deviceId;

    /**
     * albumMedia and its albumName must be non-null, or this throws NullPointerException. deviceId
     * is whatever device is current at construction time.
     */
    public DownloadItem(AlbumMedia albumMedia) {
        this.albumMedia = albumMedia;
        this.url = AlbumHelper.getFileHttpUrl(albumMedia);
        this.createTimeSeconds = albumMedia.createTime;
        this.size = albumMedia.size;
        this.albumPath = albumMedia.albumName;
        // An album name starting with "adas_video", such as "adas_video_front", gives type 1; any
        // other name, such as "photo", gives type 2.
        this.type = albumMedia.albumName.startsWith("adas_video") ? 1 : 2;
        this.deviceId = DeviceManager.getInstance().getCurrentDeviceId();
    }

    /**
     * Equal only when url and deviceId match; an item with an empty url or deviceId equals nothing
     * but itself. hashCode follows url and deviceId.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        if (!(obj instanceof DownloadItem)){
            return false;
        }
        if (obj == this){
            return true;
        }
        DownloadItem item = (DownloadItem) obj;

        if (TextUtils.isEmpty(item.url)){
            return false;
        }
        if (TextUtils.isEmpty(item.deviceId)){
            return false;
        }
        return item.url.equals(this.url) && item.deviceId.equals(this.deviceId);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null url or deviceId, so hashing never throws even when equals
        // would return false.
        return Objects.hash(url, deviceId);
    }

    @Override
    public String toString() {
        // Leaves out albumMedia, progressPre, speed and deviceId.
        return "DownloadItem{" +
                "url='" + url + '\'' +
                ", createTimeSeconds=" + createTimeSeconds +
                ", size=" + size +
                ", albumPath='" + albumPath + '\'' +
                ", type=" + type +
                ", mediaType=" + mediaType +
                ", status=" + status +
                ", video=" + video +
                '}';
    }
}
