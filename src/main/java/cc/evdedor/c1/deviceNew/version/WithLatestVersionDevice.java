/*
 * Pairs a list of device entities with one latest-version response so both can be passed as a
 * single value. Both fields are public and are set as given by the constructor.
 */
package cc.evdedor.c1.deviceNew.version;

import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;

import java.util.List;

public class WithLatestVersionDevice {
    public List<DeviceEntity> deviceEntities;
    public DeviceLatestVersionRespData versionRespData;

    public WithLatestVersionDevice(List<DeviceEntity> deviceEntities, DeviceLatestVersionRespData versionRespData) {
        this.deviceEntities = deviceEntities;
        this.versionRespData = versionRespData;
    }
}
