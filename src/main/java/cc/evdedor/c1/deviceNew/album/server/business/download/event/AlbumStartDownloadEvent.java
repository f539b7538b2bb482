package cc.evdedor.c1.deviceNew.album.server.business.download.event;

/**
 * 相册文件开始下载
 */
public class AlbumStartDownloadEvent {
    public String url;
    public String deviceId;
    public int downloadType;

    /**
     * Fields are public and mutable. Any subscriber can change the values the other subscribers
     * see.
     */
    public AlbumStartDownloadEvent(String url, String deviceId, int downloadType) {
        this.url = url;
        this.deviceId = deviceId;
        this.downloadType = downloadType;
    }

    @Override
    public String toString() {
        return "AlbumStartDownloadEvent{" +
                "url='" + url + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", downloadType=" + downloadType +
                '}';
    }
}
