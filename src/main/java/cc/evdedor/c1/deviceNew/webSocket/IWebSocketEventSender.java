/*
 * Publishes the five WebSocket events that IWebSocketEventListener consumes, one method per event
 * type; DeviceWebSocketManager calls these as its connection opens, closes, fails or receives
 * text.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

/**
 * @description: WebSocket事件发送器
 */

public interface IWebSocketEventSender {
    void sendWsConnectedEvent(WsConnectedEvent event);
    void sendWsClosedEvent(WsDisconnectedEvent event);
    void sendWsFailedEvent(WsFailedEvent event);
    void sendWsReceivedMessageEvent(WsReceivedMessageEvent event);
    void sendPromptWsFailedEvent(PromptWsFailedEvent event);

}
