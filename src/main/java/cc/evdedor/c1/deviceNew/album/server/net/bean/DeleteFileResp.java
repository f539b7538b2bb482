/*
 * Response bean listing the media IDs returned by a delete call.
 */
package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.util.List;

public class DeleteFileResp {
    public List<String> medias;
}
