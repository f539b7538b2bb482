/*
 * Room entity keyed by device type, device id and version together, which records when a hint was
 * last given and an upload status. Times are stored as the decimal string of
 * System.currentTimeMillis(). The three- and four-argument constructors set that time, and
 * updateHintTime sets it again.
 */
package cc.evdedor.c1.device.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * 存储硬件升级比较陈旧（较陈旧意味着服务器上新的版本与本地硬件最后一次记录的版本不一致）的硬件的版本信息
 *
 * @Entity： 表明这是一个Entity。映射为room中的一个表。
 * tableName 不指定. 表名默认和类名一致，都是deviceversionhint。
 * primaryKeys： 由于这是一个联合Entity的，是三个字段，所以没指定一个主键，就直接这样吧。
 */
@Entity(primaryKeys = {"deviceType", "deviceId", "version"})
public class DeviceVersionHint {

    // Status codes for status. The three-argument constructor leaves status at 0, which matches
    // none of them.
    public static final int STATUS_UPLOAD_TO_DEVICE = 1;

    public static final int STATUS_UPLOADING_TO_DEVICE = 2;

    public static final int STATUS_UPLOAD_FAIL_TO_DEVICE = 3;

    @NonNull
    public String deviceType;

    @NonNull
    public String deviceId;

    /**
     * 服务器上设备该类型的最新版本
     */
    @NonNull
    public String version;


    // Epoch milliseconds kept as a decimal string rather than a number.
    public String lastHintTime;

    public int status;

    // Leaves every field unset, so the three key fields must be assigned before the row is stored.
    public DeviceVersionHint() {
    }

    public DeviceVersionHint(String deviceType, String deviceId, String version) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.version = version;
        this.lastHintTime = String.valueOf(System.currentTimeMillis());
    }

    public DeviceVersionHint(String deviceType, String deviceId, String version, int status) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.version = version;
        this.lastHintTime = String.valueOf(System.currentTimeMillis());
        this.status = status;
    }

    // Restamps lastHintTime with the current time, and the change is stored only once the object
    // is inserted again.
    public void updateHintTime() {
        this.lastHintTime = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "DeviceVersionHint{" +
                "deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", version='" + version + '\'' +
                ", lastHintTime='" + lastHintTime + '\'' +
                ", status=" + status +
                '}';
    }
}
