/*
 * Turns app-local broadcasts back into WebSocket event objects and hands them to a single
 * listener. The constructor builds a BroadcastReceiver whose onReceive matches the intent action
 * against the five action strings and calls the matching private handler. Each handler rebuilds
 * the event from the intent's string extras. registerEventReceiver stores the listener and
 * registers the receiver for the action array, and unregisterEventReceiver clears the listener and
 * removes the receiver. The action strings and extra keys mirror those that
 * WebSocketBroadcastSender writes.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.evdedor.c1.BroadCastHelper;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

class WebSocketBroadcastReceiver implements IWebSocketEventReceiver {

    private Context context;
    private BroadcastReceiver receiver;

    /**
     * Each entry must equal an action built by WebSocketBroadcastSender and a branch in onReceive.
     * This array is what the helper receives when registering.
     */
    private static final String[] webSocketActions = new String[]{
            "ws_connected_action",
            "ws_closed_action",
            "ws_failure_action",
            "ws_received_message_action",
            "prompt_ws_failed_action"
    };

    /**
     * Null until registerEventReceiver runs and again after unregistering. Every handler checks
     * it, so a broadcast that arrives then is dropped.
     */
    private IWebSocketEventListener listener;

    public WebSocketBroadcastReceiver(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An action that matches no branch falls through and is ignored.
                String action = intent.getAction();
                if ("ws_connected_action".equals(action)) {
                    onWsConnectedEvent(intent);
                } else if ("ws_closed_action".equals(action)) {
                    onWsDisconnectedEvent(intent);
                } else if ("ws_failure_action".equals(action)) {
                    onWsFailedEvent(intent);
                } else if ("ws_received_message_action".equals(action)) {
                    onWsReceivedMessageEvent(intent);
                } else if ("prompt_ws_failed_action".equals(action)) {
                    onPromptWsFailedEvent(intent);
                }
            }
        };
        this.context = context;
    }

    @Override
    public void registerEventReceiver(IWebSocketEventListener l) {
        this.listener = l;
        BroadCastHelper.registerReceiver(context, receiver, webSocketActions);
    }

    @Override
    public void unregisterEventReceiver() {
        // The listener is cleared before the receiver is removed, so a broadcast handled in
        // between is dropped by the null checks.
        this.listener = null;
        BroadCastHelper.unRegisterReceiver(context, receiver);
    }

    private void onWsConnectedEvent(Intent intent) {
        if (intent == null || listener == null) {
            return;
        }

        WsConnectedEvent event = new WsConnectedEvent();
        listener.onWsConnectedEvent(event);
    }

    private void onWsDisconnectedEvent(Intent intent) {
        if (intent == null || listener == null) {
            return;
        }

        WsDisconnectedEvent event = new WsDisconnectedEvent();
        listener.onWsClosedEvent(event);
    }

    private void onWsFailedEvent(Intent intent) {
        if (intent == null || listener == null) {
            return;
        }

        // This is null if the sender put a null failure, and the event then carries null.
        String failure = intent.getStringExtra("ws_failure");
        WsFailedEvent event = new WsFailedEvent(failure);
        listener.onWsFailedEvent(event);
    }

    private void onWsReceivedMessageEvent(Intent intent) {
        if (intent == null || listener == null) {
            return;
        }

        String message = intent.getStringExtra("received_message");
        WsReceivedMessageEvent event = new WsReceivedMessageEvent(message);
        listener.onWsReceivedMessageEvent(event);
    }

    private void onPromptWsFailedEvent(Intent intent) {
        if (intent == null || listener == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        PromptWsFailedEvent event = new PromptWsFailedEvent(deviceId);
        listener.onPromptWsFailedEvent(event);
    }
}
