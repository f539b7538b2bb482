/*
 * Event holding the list of device ids found to be on the latest version already. The list is
 * stored as passed, and toString renders it for log output.
 */
package cc.evdedor.c1.deviceNew.version.event;

import java.util.List;

public class FoundDeviceIsLatestVersionEvent {
    public List<String> deviceIds;

    public FoundDeviceIsLatestVersionEvent(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public String toString() {
        return "FoundDeviceIsLatestVersionEvent{" +
                "deviceIds=" + deviceIds +
                '}';
    }
}
