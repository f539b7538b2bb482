/*
 * Event pairing one device id with a failure message text. Both fields are public and are set once
 * by the constructor.
 */
package cc.evdedor.c1.deviceNew.version.event;

public class DevicePkgUploadFailEvent {
    public String deviceId;
    public String failMessage;

    public DevicePkgUploadFailEvent(String deviceId, String failMessage) {
        this.deviceId = deviceId;
        this.failMessage = failMessage;
    }
}
