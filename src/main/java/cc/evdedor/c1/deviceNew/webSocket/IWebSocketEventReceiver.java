/*
 * Registers a single listener for WebSocket events, and unregisters it.
 */
package cc.evdedor.c1.deviceNew.webSocket;

/**
 * @description: websocket事件接收器
 */

public interface IWebSocketEventReceiver {
    void registerEventReceiver(IWebSocketEventListener webSocketEventListener);

    void unregisterEventReceiver();
}
