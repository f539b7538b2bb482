/*
 * Turns each WebSocket event into an Intent with a fixed action and, where the event carries data,
 * one string extra, then broadcasts it. Every send goes through sendAppBroadcast. A null event
 * sends nothing. The actions and extra keys must match the ones WebSocketBroadcastReceiver reads.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

class WebSocketBroadcastSender implements IWebSocketEventSender {

    private Context context;

    public WebSocketBroadcastSender(Context context) {
        this.context = context;
    }

    /**
     * WebSocket 连接成功
     *
     * @param event 事件
     */
    @Override
    public void sendWsConnectedEvent(WsConnectedEvent event) {
        if (event == null) {
            return;
        }

        // Connected and closed events carry no data, so only the action is sent.
        Intent intent = new Intent("ws_connected_action");
        sendAppBroadcast(intent);
    }

    /**
     * WebSocket 关闭
     *
     * @param event 事件
     */
    @Override
    public void sendWsClosedEvent(WsDisconnectedEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent("ws_closed_action");
        sendAppBroadcast(intent);
    }

    /**
     * WebSocket 连接失败
     *
     * @param event 事件
     */
    @Override
    public void sendWsFailedEvent(WsFailedEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent("ws_failure_action");
        // This key must match the receiver's getStringExtra call for ws_failure.
        intent.putExtra("ws_failure", event.failure);
        sendAppBroadcast(intent);
    }

    /**
     * WebSocket 收到消息
     *
     * @param event 事件
     */
    @Override
    public void sendWsReceivedMessageEvent(WsReceivedMessageEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent("ws_received_message_action");
        // The message text is sent as is, without parsing.
        intent.putExtra("received_message", event.message);
        sendAppBroadcast(intent);
    }

    /**
     * 弹框提示 WebSocket 连接失败，按 deviceId 区分
     *
     * @param event 事件
     */
    @Override
    public void sendPromptWsFailedEvent(PromptWsFailedEvent event) {
        // Unlike the other senders, this one also drops an event whose deviceId is null or empty.
        if (event == null || TextUtils.isEmpty(event.deviceId)) {
            return;
        }

        Intent intent = new Intent("prompt_ws_failed_action");
        intent.putExtra("deviceId", event.deviceId);
        sendAppBroadcast(intent);
    }

    private void sendAppBroadcast(Intent intent) {
        // setPackage restricts delivery to components of this app's own package, so other apps do
        // not receive these socket events.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
