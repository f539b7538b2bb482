package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 服务器（车机服务器）主动关闭连接的消息
 * {
 *     type: 1002,
 *     code: XXX,  // 见 MessageConstant 中的 CLOSE_CODE_*
 *     reason: XXX // 关闭的原因
 * }
 */
public class ServerCloseMessage extends BaseDeviceWsMessage {
    /**
     * A missing field gives 0, which matches none of the CLOSE_CODE values.
     */
    public int code;
    public String reason;
}
