/*
 * Event holding one device id, set once by its constructor.
 */
package cc.evdedor.c1.deviceNew.version.event;

public class StartUploadDevicePkgEvent {
    public String deviceId;

    public StartUploadDevicePkgEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
