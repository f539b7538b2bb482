/*
 * WsMessageParser builds this for type 1005 and keeps gpsStatus as text.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

public class GpsMessage extends BaseDeviceWsMessage {
    public String gpsStatus;
}
