/*
 * Holds a device id with its new version, release log and a status that starts at 0. Equality and
 * hashing use only deviceId, so in sets and maps two instances for the same device count as one
 * whatever their versions.
 */
package cc.evdedor.c1.deviceNew.version;

import android.text.TextUtils;

public class DeviceVersionInfo {
    public String deviceId;
    public String newVersion;
    public String newVersionLog;
    public int status = 0;

    public DeviceVersionInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceVersionInfo(String deviceId, String newVersion, String newVersionLog) {
        this.deviceId = deviceId;
        this.newVersion = newVersion;
        this.newVersionLog = newVersionLog;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DeviceVersionInfo)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        DeviceVersionInfo deviceVersionInfo = (DeviceVersionInfo) obj;
        // Another instance whose deviceId is null or empty never equals this one, unless it is the
        // same object. Example: ("d1","1.2",log) equals ("d1","1.3",log), but two distinct objects
        // with empty ids are not equal.
        if (TextUtils.isEmpty(deviceVersionInfo.deviceId)) {
            return false;
        }
        if (deviceVersionInfo.deviceId.equals(this.deviceId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only deviceId, which keeps it consistent with equals; a null id hashes to 0.
        return deviceId == null ? 0 : deviceId.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceVersionInfo{" +
            "deviceId='" + deviceId + '\'' +
            ", newVersion='" + newVersion + '\'' +
            ", newVersionLog='" + newVersionLog + '\'' +
            ", status=" + status +
            '}';
    }
}
