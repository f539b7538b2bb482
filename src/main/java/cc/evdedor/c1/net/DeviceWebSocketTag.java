/*
 * Mutable pair of a device id and an abandon flag; the empty constructor leaves null and false.
 */
package cc.evdedor.c1.net;

public class DeviceWebSocketTag {
    public String deviceId;
    public boolean isAbandon;

    public DeviceWebSocketTag() {
    }

    public DeviceWebSocketTag(String deviceId, boolean isAbandon) {
        this.deviceId = deviceId;
        this.isAbandon = isAbandon;
    }
}
