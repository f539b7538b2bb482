/*
 * Gson fills this for types 2005 and 2006 through WsMessageParser, and WsMessageHelper copies its
 * media fields into an AlbumMedia.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

import cc.evdedor.c1.deviceNew.album.server.net.bean.Location;
import cc.evdedor.c1.deviceNew.album.server.net.bean.Video;

/**
 * 新纪录文件成功的消息：
 * {
 *     type：2005（2006）  //2005 视频，2006 图片
 *     albumName：XXX,
 *     imageURL：XXX,
 *     mediaID：XXX,
 *     mediaType: XXX,
 *     createTime：XXX,
 *     size：XXX,
 *     location：{...},
 *     video：{...}
 * }
 */
public class CreateFileMessage extends BaseDeviceWsMessage {
    /**
     * Gson matches these field names to JSON keys exactly, since no naming annotations are used,
     * so renaming a field loses its value.
     */
    public String albumName;
    public String imageURL;
    public String mediaID;
    public int mediaType;
    public long createTime;
    public long size;
    /**
     * Location and Video are read from nested JSON objects, and a missing key leaves them null.
     */
    public Location location;
    public Video video;

    @Override
    public String toString() {
        return "CreateFileMessage{" +
                "albumName='" + albumName + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", mediaID='" + mediaID + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", createTime=" + createTime +
                ", size=" + size +
                ", location=" + location +
                ", video=" + video +
                ", type=" + type +
                '}';
    }
}
