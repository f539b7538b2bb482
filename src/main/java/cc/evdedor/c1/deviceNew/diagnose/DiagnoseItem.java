/*
 * One diagnosis entry from the device's list: a display name, the URL that runs it and a timeout.
 */
package cc.evdedor.c1.deviceNew.diagnose;

/**
 * 诊断项(测试项【测试设备wifi，设备接口】)
 */
public class DiagnoseItem {
    public String name;            // 名字
    public String url;             // 诊断url
    public int timeout;
    public DiagnoseItem(String name) {
        this.name = name;
    }
}
