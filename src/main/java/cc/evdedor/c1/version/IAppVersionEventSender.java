package cc.evdedor.c1.version;

/**
 * @des 发送事件接口
 */
public interface IAppVersionEventSender {
}
