package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 启动或停止录制的消息：
 * {
 *     type：2003（2004）,  // 2003 音频，2004 视频
 *     op：XXX
 * }
 */
public class RecordMessage extends BaseDeviceWsMessage {

    /**
     * Missing from the JSON gives 0.
     */
    public int op;
}
