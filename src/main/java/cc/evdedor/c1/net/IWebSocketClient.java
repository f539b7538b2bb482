package cc.evdedor.c1.net;

/**
 * WebSocketClient 接口
 *
 */
public interface IWebSocketClient<WS> {
    /**
     * Opens the connection and returns it as WS; sendMessage and getWebSocketStatus act on that
     * connection.
     */
    WS connect();

    void sendMessage(String message);

    /**
     * 获取 webSocket 的链接状态
     *
     * @return
     */
    NewWebSocketClient.Status getWebSocketStatus();
}
