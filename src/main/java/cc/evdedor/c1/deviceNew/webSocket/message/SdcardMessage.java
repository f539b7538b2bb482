/*
 * WsMessageParser builds this for type 3000, and status stays as raw text.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * sdcard 状态的消息
 */
public class SdcardMessage extends BaseDeviceWsMessage {
    public String status;
}
