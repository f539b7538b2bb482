/*
 * Integer states stored in each album download record. AlbumDownloader writes downloading,
 * downloadFinish, downloadFail, and pause when a task is cancelled.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

public class AlbumFileDownloadStatusCode {
    public static final int waiting = 0; //初始化状态
    public static final int downloading = 1; //正在下载
    public static final int downloadFinish = 2; //下载成功
    public static final int downloadFail = 3; //下载失败
    public static final int pause = 4;  //下载暂停
}
