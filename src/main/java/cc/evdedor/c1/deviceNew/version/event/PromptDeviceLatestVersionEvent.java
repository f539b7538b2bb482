/*
 * Event carrying a list of device ids with a new version string and its log text. This is the same
 * data as FoundDeviceLatestVersionEvent without the isPrompt flag, and toString prints all three
 * fields for logging.
 */
package cc.evdedor.c1.deviceNew.version.event;

import java.util.List;

public class PromptDeviceLatestVersionEvent {
    public List<String> devices;
    public String newVersion;
    public String newVersionLog;

    public PromptDeviceLatestVersionEvent(List<String> devices, String newVersion, String newVersionLog) {
        this.devices = devices;
        this.newVersion = newVersion;
        this.newVersionLog = newVersionLog;
    }

    @Override
    public String toString() {
        return "PromptDeviceLatestVersionEvent{" +
                "devices=" + devices +
                ", newVersion='" + newVersion + '\'' +
                ", newVersionLog='" + newVersionLog + '\'' +
                '}';
    }
}
