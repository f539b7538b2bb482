package cc.evdedor.c1.net;

/**
 * Lifecycle states of a WebSocket client connection.
 */
public enum WebSocketClientStatus {
    UNKNOW,
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED,
    FAILURE,
    RECONNECT;
}
