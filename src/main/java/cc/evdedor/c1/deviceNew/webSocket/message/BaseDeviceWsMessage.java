package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 封装了接收车机服务器消息的基础结构
 * 定义如下：
 * {
 *     type：XXX，// 表明消息的类型
 *     ...      // 其它不定字段
 * }
 */
public class BaseDeviceWsMessage {
    /**
     * The key WsMessageParser uses to pick the subclass; absent in JSON gives 0.
     */
    public int type;
}
