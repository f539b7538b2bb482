/*
 * Parsed for type 2002, where album and mediaID name the removed file. Its album key differs from
 * the albumName used for created files.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 消息推送的文件删除的消息：
 * {
 *     type：2002,
 *     album: XXX,
 *     mediaID: XXX
 * }
 */
public class DeleteFileMessage extends BaseDeviceWsMessage {
    public String album;
    public String mediaID;

    @Override
    public String toString() {
        return "DeleteFileMessage{" +
                "album='" + album + '\'' +
                ", mediaID='" + mediaID + '\'' +
                ", type=" + type +
                '}';
    }
}
