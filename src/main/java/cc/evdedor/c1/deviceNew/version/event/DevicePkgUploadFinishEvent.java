/*
 * Event holding the id of a single device, set once by its constructor.
 */
package cc.evdedor.c1.deviceNew.version.event;

/**
 * 设备固件包上传完成
 */
public class DevicePkgUploadFinishEvent {

    public String deviceId;

    public DevicePkgUploadFinishEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
