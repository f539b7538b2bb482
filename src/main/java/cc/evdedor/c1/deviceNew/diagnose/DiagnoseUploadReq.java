/*
 * Body of the report upload; phoneSystem defaults to "Android", and the repository fills the other
 * fields.
 */
package cc.evdedor.c1.deviceNew.diagnose;

public class DiagnoseUploadReq {
    public long timestamp;
    public String deviceID;
    public String content;
    public String phoneSystem = "Android";
    public String appVersion;
    public String firmwareVersion;
}
