/*
 * Event carrying a device id, the package download URL and the target version string. All three
 * are stored as given.
 */
package cc.evdedor.c1.deviceNew.version.event;

/**
 * 设备sdcard状态为ok后，开始上传设备固件包
 */
public class UploadDevicePkgAfterSdcardOkEvent {
    public String deviceId;
    public String downloadUrl;
    public String newVersion;

    public UploadDevicePkgAfterSdcardOkEvent(String deviceId, String downloadUrl, String newVersion) {
        this.deviceId = deviceId;
        this.downloadUrl = downloadUrl;
        this.newVersion = newVersion;
    }
}
