/*
 * connected is a boxed Boolean, so it stays null when the key is absent.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

public class ScreenStatusMessage extends BaseDeviceWsMessage {
    public Boolean connected; // 屏幕是否已连接
}
