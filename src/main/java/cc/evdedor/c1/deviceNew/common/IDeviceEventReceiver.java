package cc.evdedor.c1.deviceNew.common;

/**
 * Produced by DeviceEventHandlerFactory.eventReceiver.
 */
public interface IDeviceEventReceiver {
    /**
     * 注册
     * @param listener 监听事件对象
     */
    void registerEventReceiver(IDeviceEventListener listener);

    /**
     * 取消注册
     */
    void unregisterEventReceiver();
}
