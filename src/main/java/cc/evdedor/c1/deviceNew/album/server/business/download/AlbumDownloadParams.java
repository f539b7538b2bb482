/*
 * Describes one download request passed to AlbumDownloader. It holds the source url with request
 * headers, the device id and a downloadType tag. It also holds the target folder, the file name
 * and the folder key.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

import java.util.Map;

public class AlbumDownloadParams {

    public String url;

    public Map<String, String> headers;

    public String deviceId;

    /**
     * AlbumDownloadManager sets 2, the same value its finish handler checks for.
     */
    public int downloadType;

    public String dir;

    public String filename;

    public String fileType;

    @Override
    public String toString() {
        return "AlbumDownloadParams{" +
                "url='" + url + '\'' +
                ", headers=" + headers +
                ", deviceId='" + deviceId + '\'' +
                ", downloadType=" + downloadType +
                ", dir='" + dir + '\'' +
                ", filename='" + filename + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }
}
