/*
 * Gson fills parking_monitor from a JSON key of exactly that name.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 停车监控状态改变的消息
 */
public class ParkingMonitorMessage extends BaseDeviceWsMessage {
    public boolean parking_monitor;
}
