/*
 * Wraps one device entity with the row state the list needs: socket connection and selection
 * flags.
 */
package cc.evdedor.c1.deviceNew.display;

import cc.evdedor.c1.device.data.DeviceEntity;

public class DeviceDisplay {

    public DeviceEntity deviceEntity;

    public boolean webSocketConnected;
    public boolean isSelected;

    public DeviceDisplay(DeviceEntity deviceEntity){
        this.deviceEntity = deviceEntity;
    }
}
