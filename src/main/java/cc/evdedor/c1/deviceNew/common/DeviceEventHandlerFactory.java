/*
 * Builds the broadcast-based event receiver and sender behind their interfaces, keeping the
 * implementation classes package-private. Each call returns a new instance.
 */
package cc.evdedor.c1.deviceNew.common;

import android.content.Context;

public class DeviceEventHandlerFactory {

    /**
     * Each receiver keeps its own listener, so registering and unregistering must use the same
     * instance.
     */
    public static IDeviceEventReceiver eventReceiver(Context context) {
        DeviceBroadcastReceiver eventReceiver = new DeviceBroadcastReceiver(context);
        
        return eventReceiver;
    }

    public static IDeviceEventSender eventSender(Context context) {
        DeviceBroadcastSender eventSender = new DeviceBroadcastSender(context);
        return eventSender;
    }

}
