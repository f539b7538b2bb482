/*
 * Wraps the connected DeviceEntity in a public, mutable field so it can be passed as an event.
 */
package cc.evdedor.c1.deviceNew.common.event;

import cc.evdedor.c1.device.data.DeviceEntity;

public class DeviceConnectedEvent {
    public DeviceEntity deviceEntity;
    public DeviceConnectedEvent(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }
}
