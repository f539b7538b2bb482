/*
 * Diagnosis progress states as plain int constants from 0 to 5, running from no device connected,
 * through the Wi-Fi check and diagnosis, to finished or error.
 */
package cc.evdedor.c1.deviceNew.diagnose;

/**
 * 诊断状态码
 */
public class DiagnoseStatusCode {
    public static final int notConnectDevice=0;//未连接上设备
    public static final int connectedDeviceNotCheckDeviceWifi=1;//连上设备，未检测设备的Wifi
    public static final int connectedDeviceCheckedDeviceWifi=2;//连上设备，检测了设备的Wifi
    public static final int diagnosing=3;//诊断中
    public static final int diagnoseFinish=4;//诊断完成
    public static final int diagnoseError=5;//诊断错误
}
