/*
 * Event carrying one device id and its upload progress as a double. Both are stored exactly as
 * given, with no range check here, and toString prints the two together for logging.
 */
package cc.evdedor.c1.deviceNew.version.event;

/**
 * 设备固件包上传中的事件，携带设备固件包的上传进度
 */
public class DevicePkgUploadingEvent {

    public String deviceId;
    public double uploadProgress;

    public DevicePkgUploadingEvent(String deviceId, double uploadProgress) {
        this.deviceId = deviceId;
        this.uploadProgress = uploadProgress;
    }

    @Override
    public String toString() {
        return "DevicePkgUploadingEvent{" +
                "deviceId='" + deviceId + '\'' +
                ", uploadProgress=" + uploadProgress +
                '}';
    }
}
