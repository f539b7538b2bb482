package cc.evdedor.c1.deviceNew.webSocket.event;

/**
 * WebSocket 连接成功
 */
public class WsConnectedEvent {
    // 目前没有字段
}
