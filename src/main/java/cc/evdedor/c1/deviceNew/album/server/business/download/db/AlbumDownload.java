package cc.evdedor.c1.deviceNew.album.server.business.download.db;

/**
 * 相册文件下载记录, keyed by url and deviceId (as DownloadItem is).
 */
public class AlbumDownload {

    /* 下载地址 */
    public String url;

    /* 设备ID */
    public String deviceId;

    /* 文件存储的目录路径(不包括文件名) */
    public String dir;

    /* 保存的文件名 */
    public String filename;

    /* 下载状态, see AlbumFileDownloadStatusCode */
    public int status;

    /**
     * url and deviceId form the table's NOT NULL primary key, so a null in either makes the insert
     * fail. dir and filename may be null.
     */
    public AlbumDownload(String url, String deviceId, String dir, String filename, int status) {
        this.url = url;
        this.deviceId = deviceId;
        this.dir = dir;
        this.filename = filename;
        this.status = status;
    }

    @Override
    public String toString() {
        return "AlbumDownload{" + "url='" + url + '\'' + ", deviceId='" + deviceId + '\'' + ", dir='" + dir + '\'' + ", filename='" + filename + '\'' + ", status=" + status + '}';
    }
}
