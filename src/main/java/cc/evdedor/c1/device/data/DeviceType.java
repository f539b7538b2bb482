/*
 * Holds the string key used for the c1 device type.
 */
package cc.evdedor.c1.device.data;

public class DeviceType {
    public static final String TYPE_C1 = "c1";
}
