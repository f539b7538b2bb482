package cc.evdedor.c1.deviceNew.webSocket.event;

/**
 * WebSocket 断开连接
 */
public class WsDisconnectedEvent {
    /**
     * Close code and reason sent by the device (see MessageConstant CLOSE_CODE_*); 0 and null when
     * the connection ended otherwise.
     */
    public int code;
    public String reason;

    /**
     * Leaves code at 0 and reason null.
     */
    public WsDisconnectedEvent() {
    }

    /**
     * Both values are stored as given; the code is not checked against the CLOSE_CODE_* values.
     */
    public WsDisconnectedEvent(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "WsDisconnectedEvent{" +
                "code=" + code +
                ", reason='" + reason + '\'' +
                '}';
    }
}
