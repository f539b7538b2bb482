/*
 * Download type codes and the manager's overall idle or downloading status values.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

public interface AlbumDownloadConstant {

    int TYPE_ADAS_VIDEO = 1;
    int TYPE_MY_VP = 2;

    /**
     * 未下载
     */
    int DOWNLOAD_MANAGER_STATUS_UNDOWNLOAD = 0;

    /**
     * 下载中
     */
    int DOWNLOAD_MANAGER_STATUS_DOWNLOADING = 1;
}
