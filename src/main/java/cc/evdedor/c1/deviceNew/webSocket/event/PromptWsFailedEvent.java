/*
 * Carries the device id for a failed-connection prompt. WebSocketBroadcastSender drops the event
 * when the id is null or empty.
 */
package cc.evdedor.c1.deviceNew.webSocket.event;

/**
 * 弹出 WebSocket 连接失败事件
 */
public class PromptWsFailedEvent {
    public String deviceId;

    public PromptWsFailedEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "PromptWsFailedEvent{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
