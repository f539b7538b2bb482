/*
 * Holds the failure text that travels in the ws_failure extra between the broadcast sender and
 * receiver.
 */
package cc.evdedor.c1.deviceNew.webSocket.event;

/**
 * WebSocket 连接失败
 */
public class WsFailedEvent {
    public String failure;

    public WsFailedEvent(String failure) {
        this.failure = failure;
    }

    @Override
    public String toString() {
        return "WsFailedEvent{" +
                "failure='" + failure + '\'' +
                '}';
    }
}
