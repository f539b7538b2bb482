/*
 * Holds one entry of a device media listing, either an album or a media file, with nested
 * sub-album and media lists. mediaType picks the kind: 0 is an album, 1 an image and 2 a video.
 * The URL getters join the stored relative paths to the device base URL after one trailing slash
 * is removed.
 */
package cc.evdedor.c1.device.data;

import cc.evdedor.c1.WebConstant;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceFileResponse {
    public String mediaID;

    public long createTime;

    List<DeviceFileResponse> subAlbums = new ArrayList<>();
    List<DeviceFileResponse> medias = new ArrayList<>();

    int subAlbumCnt;

    String albumName = "";

    int mediaType;

    String imageURL;

    List<String> thumbnailURL;

    Video video;

    Long size;

    /**
     * Uses the first thumbnail path when the list has one, and the full image path otherwise.
     */
    public String getThumbnail() {
        return baseUrl + ((thumbnailURL != null && !thumbnailURL.isEmpty()) ? thumbnailURL.get(0) : imageURL);
    }

    /**
     * Albums give albumName, while files give the video path for videos and the image path for
     * everything else.
     */
    String getRelativePath() {
        if (isFile()) {
            if (isVideo()) {
                return this.video.videoURL;
            }
            return this.imageURL;
        } else {
            return this.albumName;
        }
    }

    /**
     * Keeps only the last path segment, so "a/b" gives "b" and an empty albumName gives "".
     */
    public String getName() {
        File file = new File(albumName);
        return file.getName();
    }

    /**
     * Drops one trailing slash, so "x/" becomes "x" before a path is appended.
     */
    private String baseUrl = WebConstant.DEVICE_BASE_URL.replaceFirst("/$", "");

    public String getVideoRtspUrl() {
        return WebConstant.DEVICE_RTSP_URL + mediaID;
    }

    //c1内置http服务的url
    public String getVideoHttpUrl() {
        return WebConstant.DEVICE_BASE_URL.replaceFirst("/$", "") + video.videoURL;
    }

    public String getImage() {
        if (imageURL == null) {
            return null;
        } else {
            return baseUrl + imageURL;
        }
    }

    String getUrl() {
        return baseUrl + this.imageURL;
    }

    public String getVideoUrl() {
        return baseUrl + this.video.videoURL;
    }

    /**
     * An empty albumName counts as having subfolders, as does any nonzero subAlbumCnt.
     */
    public boolean hasSubfolder() {
        if (albumName.isEmpty() || subAlbumCnt != 0) {
            return true;
        }
        return false;
    }

    class Video {
        String videoURL;

        long startTime;
        long endTime;
    }

    public boolean isDirectory() {
        return mediaType == 0;
    }

    public boolean isFile() {
        return !isDirectory();
    }

    public boolean isVideo() {
        return mediaType == 2;
    }

    /**
     * Multiplies the time difference by 1000, so a start of 10 and an end of 25 give 15000.
     */
    public long getVideoDurationMs() {
        return (video.endTime - video.startTime) * 1000;
    }

    public boolean isImage() {
        return mediaType == 1;
    }
}
