package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * 推送是否在自动校准中的消息：
 * {
 *     type：1004，
 *     autoCalibrating: true // true：表示在标定中，false：表示标定结束
 * }
 */
public class AutoCalibratingMessage extends BaseDeviceWsMessage {
    /**
     * Missing from the JSON gives false, the same as calibration finished.
     */
    public boolean autoCalibrating;
}
