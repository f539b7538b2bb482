package cc.evdedor.c1.version;

/**
 * @des APP版本的包管理接口
 */
public interface IAppVersionEventReceiver {
    /**
     * 注册事件监听者；
     * 【注：】事件发送器将通过 监听者子类中的特定方法 回调事件【运用于广播的类似监听事件】
     */
    void registerEventReceiver(IAppVersionEventListener listener);

    /**
     * 反注册
     */
    void unregisterEventReceiver();
}
