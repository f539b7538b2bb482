/*
 * Declares the callbacks a device-list screen implements to show the device list or its empty
 * state, enter and leave delete mode, and refresh per-item or select-all check states.
 */
package cc.evdedor.c1.deviceNew.display;

import cc.evdedor.c1.IView;
import cc.evdedor.c1.device.data.DeviceEntity;

import java.util.List;

public interface IDeviceDisplayView extends IView {
    /**
     * 展示设备
     */
    void showDeviceUi(List<DeviceEntity> deviceList);

    /**
     * 展示 没有设备
     */
    void showNoDeviceUi();

    /**
     * 展示删除ui
     * */
    void showDeleteUi();

    /**
     * 清除删除ui
     * */
    void dismissDeleteUi();

    /**
     * 展示item选择
     * */
    void itemCheckedChangeUi();

    /**
     * 全部选中，或者全部不选中
     * */
    void allCheckedUi(boolean isChecked);
}
