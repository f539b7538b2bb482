/*
 * Plain holder for device identity, versions, screen state and the authorization flag.
 */
package cc.evdedor.c1.device.data;

public class DeviceBaseInfo {
    public String deviceID;
    public String deviceModel;
    public String version;
    public String screenStatus;
    public boolean needAuthorized;
    public String serverVersion;
}
