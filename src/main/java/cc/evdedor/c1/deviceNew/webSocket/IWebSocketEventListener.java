/*
 * Callbacks for the five WebSocket events (connected, closed, failed, raw message received and
 * prompt-failed), each taking its event object; DeviceWebSocketManager implements them to track
 * its connection status.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

/**
 *
 * @description: websocket事件监听器
 *
 */
public interface IWebSocketEventListener {

    void onWsConnectedEvent(WsConnectedEvent event);
    void onWsClosedEvent(WsDisconnectedEvent event);
    void onWsFailedEvent(WsFailedEvent event);
    void onWsReceivedMessageEvent(WsReceivedMessageEvent event);
    void onPromptWsFailedEvent(PromptWsFailedEvent event);
}
