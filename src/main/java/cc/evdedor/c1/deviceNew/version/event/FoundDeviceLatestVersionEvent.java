/*
 * Event carrying the devices that have a newer firmware, the new version string and its log text,
 * plus an isPrompt flag. All fields are public and are printed by toString.
 */
package cc.evdedor.c1.deviceNew.version.event;

import java.util.List;

/**
 * App发现设备有新固件版本
 */
public class FoundDeviceLatestVersionEvent {
    public List<String> devices;
    public String newVersion;
    public String newVersionLog;
    /**
     * Defaults to false, so events built with the three-argument constructor are non-prompt
     * events.
     */
    public boolean isPrompt = false;

    public FoundDeviceLatestVersionEvent(List<String> devices, String newVersion, String newVersionLog) {
        this.devices = devices;
        this.newVersion = newVersion;
        this.newVersionLog = newVersionLog;
    }

    /**
     * This constructor is the only way to set isPrompt through construction. It copies the same
     * three fields as the shorter one, then applies the flag.
     */
    public FoundDeviceLatestVersionEvent(List<String> devices, String newVersion, String newVersionLog, boolean isPrompt) {
        this.devices = devices;
        this.newVersion = newVersion;
        this.newVersionLog = newVersionLog;
        this.isPrompt = isPrompt;
    }

    @Override
    public String toString() {
        return "FoundDeviceLatestVersionEvent{" +
                "devices=" + devices +
                ", newVersion='" + newVersion + '\'' +
                ", newVersionLog='" + newVersionLog + '\'' +
                ", isPrompt=" + isPrompt +
                '}';
    }
}
