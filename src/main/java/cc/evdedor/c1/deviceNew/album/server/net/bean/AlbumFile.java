/*
 * Response bean for a media list: a count plus the media entries.
 */
package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.util.List;

public class AlbumFile {
    public int mediaCnt;
    public List<AlbumMedia> medias;
}
