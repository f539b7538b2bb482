/*
 * Event holding a list of device ids whose version info is to be removed. The list is stored as
 * passed, and toString renders it for logging.
 */
package cc.evdedor.c1.deviceNew.version.event;

import java.util.List;

public class DeleteDeviceVersionInfoEvent {
    public List<String> deviceIds;

    public DeleteDeviceVersionInfoEvent(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public String toString() {
        return "DeleteDeviceVersionInfoEvent{" +
                "deviceIds=" + deviceIds +
                '}';
    }
}
