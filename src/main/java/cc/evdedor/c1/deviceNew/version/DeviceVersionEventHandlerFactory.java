/*
 * Hands out the module's event endpoints: eventReceiver wraps the given context in a new
 * DeviceVersionBroadcastReceiver, and eventSender wraps it in a new DeviceVersionBroadcastSender,
 * a fresh instance per call.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;

/**
 * 设备升级模块对外暴露 IDeviceVersionEventSender 和 IDeviceVersionEventReceiver
 */
public class DeviceVersionEventHandlerFactory {

    /******************* IN 用于后续生命周期方法 ***********************/
    public static IDeviceVersionEventReceiver eventReceiver(Context context) {
        return new DeviceVersionBroadcastReceiver(context);
    }

    /******************* OUT 用于发送给外部 ***********************/
    public static IDeviceVersionEventSender eventSender(Context context) {
        return new DeviceVersionBroadcastSender(context);
    }

}
