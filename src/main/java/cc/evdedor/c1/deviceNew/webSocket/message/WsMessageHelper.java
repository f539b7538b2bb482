/*
 * Builds an AlbumMedia from a new-file push by copying each media field. The type field is not
 * copied, and a null message yields null.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;

public class WsMessageHelper {
    public static AlbumMedia createAlbumMediaByCreateFileMessage(CreateFileMessage message) {
        if (message == null) {
            return null;
        }

        AlbumMedia media = new AlbumMedia();
        media.albumName = message.albumName;
        media.createTime = message.createTime;
        media.imageURL = message.imageURL;
        media.location = message.location;
        media.mediaID = message.mediaID;
        media.mediaType = message.mediaType;
        media.size = message.size;
        // location and video are assigned by reference, so the media and the message share those
        // objects.
        media.video = message.video;
        return media;
    }
}
