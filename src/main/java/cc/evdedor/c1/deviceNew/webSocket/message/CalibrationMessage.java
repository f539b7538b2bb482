/*
 * WsMessageParser builds this for type 1001, and adjust stays as raw text.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 接收微调的信息：
 * {
 *     type：1001，
 *     adjust：XXX
 * }
 */
public class CalibrationMessage extends BaseDeviceWsMessage {
    public String adjust;
}
