package cc.evdedor.c1.deviceNew.album.server.business.download.event;

/**
 * 相册文件下载失败
 */
public class AlbumDownloadFailureEvent {
    public String url;
    public String deviceId;
    public int downloadType;
    public String failureMessage;

    /**
     * failureMessage is carried as given. Nothing here checks it for null or empty.
     */
    public AlbumDownloadFailureEvent(String url, String deviceId, int downloadType, String failureMessage) {
        this.url = url;
        this.deviceId = deviceId;
        this.downloadType = downloadType;
        this.failureMessage = failureMessage;
    }

    @Override
    public String toString() {
        return "AlbumDownloadFailureEvent{" +
                "url='" + url + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", downloadType=" + downloadType +
                ", failureMessage='" + failureMessage + '\'' +
                '}';
    }
}
