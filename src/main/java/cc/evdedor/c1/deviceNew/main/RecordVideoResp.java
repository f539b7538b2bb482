/*
 * Response holder carrying one album media entry for a recorded video.
 */
package cc.evdedor.c1.deviceNew.main;

import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;

public class RecordVideoResp {
    public AlbumMedia media;
}
