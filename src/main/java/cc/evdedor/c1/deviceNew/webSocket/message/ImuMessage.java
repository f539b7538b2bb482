package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 上传角度误差的信息：
 * {
 *     type：1003，
 *     roll: XXX,    // 浮点型
 *     pitch: XXX,   // 浮点型
 * }
 */
public class ImuMessage extends BaseDeviceWsMessage {
    /**
     * Missing fields become 0.0.
     */
    public float roll;
    public float pitch;
}
