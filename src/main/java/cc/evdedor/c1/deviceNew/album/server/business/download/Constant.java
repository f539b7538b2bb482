/*
 * Shared album download constants: two download-mode codes, and five action names, one for each
 * event class in the event package.
 */
package cc.evdedor.c1.deviceNew.album.server.business.download;

public class Constant {
    public final static int AUTO_DOWNLOAD = 1; //自动下载
    public final static int MANUAL_DOWNLOAD = 2; //手动下载

    /**
     * The five action strings are all different, so each event kind has its own name.
     */
    public static final String album_download_failure_action = "album_download_failure_action";
    public static final String album_download_cancel_action = "album_download_cancel_action";
    public static final String album_download_finish_action = "album_download_finish_action";
    public static final String album_downloading_action = "album_downloading_action";
    public static final String album_start_download_action = "album_start_download_action";

}
