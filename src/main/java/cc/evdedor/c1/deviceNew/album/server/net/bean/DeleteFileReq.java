/*
 * Delete request body holding the media IDs to remove; the list reference is stored as given.
 */
package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.util.List;

public class DeleteFileReq {
    public List<String> medias;

    public DeleteFileReq(List<String> medias) {
        this.medias = medias;
    }
}
