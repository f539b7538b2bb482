/*
 * Returns a new broadcast-based receiver or sender on each call, so callers depend only on the two
 * interfaces.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import android.content.Context;

public class WebSocketEventHandlerFactory {

    public static IWebSocketEventReceiver eventReceiver(Context context) {
        return new WebSocketBroadcastReceiver(context);
    }

    public static IWebSocketEventSender eventSender(Context context) {
        return new WebSocketBroadcastSender(context);
    }
}
