/*
 * Response bean for album info. subAlbums holds the same type, so albums can nest as a tree.
 */
package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.util.List;

public class AlbumInfo {

    public int mediaCnt;

    public int subAlbumCnt;

    public String albumName;

    public List<String> thumbnailURL;

    public List<AlbumInfo> subAlbums;
}
