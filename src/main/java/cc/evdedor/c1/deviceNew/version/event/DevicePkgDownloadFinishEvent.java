/*
 * Event carrying the ids of the devices whose package download finished. The list is stored as
 * passed, and toString prints it for log output.
 */
package cc.evdedor.c1.deviceNew.version.event;

import java.util.List;

/**
 * 设备升级包下载完成
 */
public class DevicePkgDownloadFinishEvent {
    public List<String> devices;

    public DevicePkgDownloadFinishEvent(List<String> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "DevicePkgDownloadFinishEvent{" +
                "devices=" + devices +
                '}';
    }
}
