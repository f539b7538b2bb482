/*
 * Event describing a newer version for one device: its id, and optionally the version string and
 * log text.
 */
package cc.evdedor.c1.deviceNew.version.event;

public class FoundOneDeviceNewVersionEvent {
    public String deviceId;
    public String newVersion;
    public String newVersionLog;


    /**
     * Leaves newVersion and newVersionLog null. toString then prints them as 'null' inside quotes
     * rather than omitting them.
     */
    public FoundOneDeviceNewVersionEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public FoundOneDeviceNewVersionEvent(String deviceId, String newVersion, String newVersionLog) {
        this.deviceId = deviceId;
        this.newVersion = newVersion;
        this.newVersionLog = newVersionLog;
    }

    @Override
    public String toString() {
        return "FoundOneDeviceNewVersionEvent{" +
                "deviceId='" + deviceId + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", newVersionLog='" + newVersionLog + '\'' +
                '}';
    }
}
