/*
 * Room entity with one row for each pair of device type and server-newest version, and the two
 * together form the key. Each row keeps how many times the user was reminded about that version
 * and the version's change log. The DAO implementations write it with replace-on-conflict and
 * rebuild it from cursors through the four-argument constructor.
 */
package cc.evdedor.c1.device.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * 存储硬件升级比较陈旧（较陈旧意味着服务器上新的版本与本地硬件最后一次记录的版本不一致）的硬件版本信息
 *
 * @Entity： 表明这是一个Entity。映射为room中的一个表。
 * tableName 不指定. 表名默认和类名一致 deviceversion
 * primaryKeys：由于这是一个组合Entity的，是两个字段，所以没指定一个主键，就直接这样吧。
 */
@Entity(primaryKeys = {"deviceType", "serverNewestVersion"})
public class DeviceVersion {
    // Part of the composite key, so together with serverNewestVersion it must be non-null and
    // unique for each row.
    @NonNull
    public String deviceType;

    /**
     * 服务器上设备该类型的最新版本
     */
    @NonNull
    public String serverNewestVersion;

    /**
     * 设备类型为{@link #deviceType}, 服务器上版本号是{@link #serverNewestVersion}, 用户被提醒了几次
     */
    public int remindedUserCount;

    /**
     * 设备类型为{@link #deviceType}, 服务器上版本号是{@link #serverNewestVersion}, 的升级日志
     */
    public String versionLog;

    // This is the only constructor, so every row read back has to supply all four columns in this
    // order.
    public DeviceVersion(@NonNull String deviceType, @NonNull String serverNewestVersion, int remindedUserCount, String versionLog) {
        this.deviceType = deviceType;
        this.serverNewestVersion = serverNewestVersion;
        this.remindedUserCount = remindedUserCount;
        this.versionLog = versionLog;
    }

    @Override
    public String toString() {
        return "DeviceVersion{" +
                "deviceType='" + deviceType + '\'' +
                ", serverNewestVersion='" + serverNewestVersion + '\'' +
                ", remindedUserCount=" + remindedUserCount +
                ", versionLog='" + versionLog + '\'' +
                '}';
    }
}
