package cc.evdedor.c1.deviceNew.album.server.business.download.event;

/**
 * 相册文件下载中
 */
public class AlbumDownloadingEvent {
    public String url;
    public String deviceId;
    public int downloadType;
    public double progressPre;
    public String speed;

    /**
     * speed arrives as an already formatted string. progressPre is a double taken as given, with
     * no range check here.
     */
    public AlbumDownloadingEvent(String url, String deviceId, int downloadType, double progressPre, String speed) {
        this.url = url;
        this.deviceId = deviceId;
        this.downloadType = downloadType;
        this.progressPre = progressPre;
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "AlbumDownloadingEvent{" +
                "url='" + url + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", downloadType=" + downloadType +
                ", progressPre=" + progressPre +
                ", speed='" + speed + '\'' +
                '}';
    }
}
