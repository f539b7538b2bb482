package cc.evdedor.c1.deviceNew.version;

import cc.evdedor.c1.IView;

import java.util.List;

/**
 * View callbacks for device firmware version, upload countdown and web socket connection state.
 */
public interface IDeviceVersionView extends IView {

    /**
     * 显示升级版本完成还剩多少
     *
     * @param countDowns
     */
    void showUploadFinishCountDownUi(List<DevicePkgUploadTimer.PkgUploadCountDown> countDowns);

    /**
     * 设备web socket 连接中
     *
     * @param connectedDeviceId
     */
    void showWebSocketConnectedUi(String connectedDeviceId);

    /**
     * 设备web socket 断开连接
     */
    void showWebSocketDisconnectedUi();

    /**
     * 需要显示【重连】功能的设备
     *
     * @param needReconnectDeviceIds
     */
    void showReconnectUi(List<String> needReconnectDeviceIds);
}
