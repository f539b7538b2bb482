/*
 * Holds a single public status integer that starts at 1.
 */
package cc.evdedor.c1.device.systemFw;

public class DeviceSystemFw {
    public int status = 1;
}
