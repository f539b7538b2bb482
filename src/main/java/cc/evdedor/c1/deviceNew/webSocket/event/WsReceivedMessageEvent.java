/*
 * Holds one raw socket message as text, carried in the received_message extra between the
 * broadcast sender and receiver.
 */
package cc.evdedor.c1.deviceNew.webSocket.event;

/**
 * WebSocket 收到消息事件
 */
public class WsReceivedMessageEvent {
    public String message;

    public WsReceivedMessageEvent(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WsReceivedMessageEvent{" +
                "message='" + message + '\'' +
                '}';
    }
}
