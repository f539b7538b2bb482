/*
 * WsMessageParser builds this for type 4001. Gson reads code and error straight from the JSON, and
 * error stays null when its key is absent.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 音频相册包更新的消息：
 * {
 *     type：4001，
 *     code：0，
 *     error: null // 错误信息
 * }
 */
public class AudioAlbumPkgMessage extends BaseDeviceWsMessage {
    public int code;
    public String error;  // 错误信息

    @Override
    public String toString() {
        return "AudioAlbumPkgMessage{" +
                "code=" + code +
                ", error='" + error + '\'' +
                ", type=" + type +
                '}';
    }
}
