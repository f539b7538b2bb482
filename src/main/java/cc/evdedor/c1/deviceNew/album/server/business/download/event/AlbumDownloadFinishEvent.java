package cc.evdedor.c1.deviceNew.album.server.business.download.event;

/**
 * 相册文件下载完成
 */
public class AlbumDownloadFinishEvent {
    public String url;
    public String deviceId;
    public int downloadType;
    public String dir;
    public String filename;
    public String fileType;

    /**
     * dir and filename are kept apart as in AlbumDownload: dir is the directory only, and the full
     * path is dir joined with filename.
     */
    public AlbumDownloadFinishEvent(String url, String deviceId, int downloadType, String dir, String filename, String fileType) {
        this.url = url;
        this.deviceId = deviceId;
        this.downloadType = downloadType;
        this.dir = dir;
        this.filename = filename;
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "AlbumDownloadFinishEvent{" +
                "url='" + url + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", downloadType=" + downloadType +
                ", dir='" + dir + '\'' +
                ", filename='" + filename + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }
}
