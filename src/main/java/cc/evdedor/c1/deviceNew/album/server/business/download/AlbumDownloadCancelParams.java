/*
 * Plain holder of a download's url, device id, directory and file name.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

public class AlbumDownloadCancelParams {
    public String url;

    public String deviceId;

    public String dir;

    public String filename;
}
