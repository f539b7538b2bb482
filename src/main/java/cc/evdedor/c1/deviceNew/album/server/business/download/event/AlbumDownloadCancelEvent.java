package cc.evdedor.c1.deviceNew.album.server.business.download.event;

/**
 * 相册文件下载取消
 */
public class AlbumDownloadCancelEvent {
    public String url;
    public String deviceId;
    public int downloadType;

    /**
     * There is no equals override. Subscribers must compare url and deviceId themselves to match
     * this to a download.
     */
    public AlbumDownloadCancelEvent(String url, String deviceId, int downloadType) {
        this.url = url;
        this.deviceId = deviceId;
        this.downloadType = downloadType;
    }

    @Override
    public String toString() {
        return "AlbumDownloadCancelEvent{" +
                "url='" + url + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", downloadType=" + downloadType +
                '}';
    }
}
