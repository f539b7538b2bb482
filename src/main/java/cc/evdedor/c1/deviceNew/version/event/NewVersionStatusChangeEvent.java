/*
 * Event pairing a device id with an integer status code. The meaning of each status value is not
 * defined in this class, which only stores and prints it.
 */
package cc.evdedor.c1.deviceNew.version.event;

/**
 * 设备新版本状态变化事件
 */
public class NewVersionStatusChangeEvent {
    public String deviceId;
    public int status;

    public NewVersionStatusChangeEvent(String deviceId, int status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    @Override
    public String toString() {
        return "NewVersionStatusChangeEvent{" +
                "deviceId='" + deviceId + '\'' +
                ", status=" + status +
                '}';
    }
}
