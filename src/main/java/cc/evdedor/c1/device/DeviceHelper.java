/*
 * Static helpers for a device: build its Wi-Fi SSID from a device ID, and request the current
 * device from DeviceObservables.
 */
package cc.evdedor.c1.device;

import cc.evdedor.c1.TimeUtil;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.net.DeviceObservables;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Single;

public class DeviceHelper {
    /**
     * Builds the Wi-Fi SSID by prefixing the device ID, e.g. deviceID "ABC123" gives
     * "EVDEDOR-ABC123".
     */
    public static String getDeviceSsid(DeviceEntity entity) {
        return "EVDEDOR-" + entity.deviceID;
    }

    /**
     * Same prefixing as the entity overload, for callers that hold only the ID string.
     */
    public static String getDeviceSsid(String deviceId) {
        return "EVDEDOR-" + deviceId;
    }

    public static void connectDevice() {


    }

    public static Single<HttpResponse<DeviceEntity>> getCurrentDevice() {
        // Sends the current Unix time in whole seconds (12345 ms gives "12") together with the
        // hour offset from TimeUtil.
        return DeviceObservables.getCurrentDevice(String.valueOf(System.currentTimeMillis() / 1000), TimeUtil.getTimezoneOffsetHour());
    }
}
