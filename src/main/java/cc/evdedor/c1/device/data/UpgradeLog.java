package cc.evdedor.c1.device.data;

/**
 * One package upgrade as logged on the device; log_id tells records apart.
 */
public class UpgradeLog {
    /**
     * The only field not copied into UploadDeviceUpgradeLogReq's own fields.
     */
    public String log_id;
    public String mpkg_md5;
    public String device;
    public String mpk_id_from;
    public String mpk_id_to;
    public long upgraded_ts;
    public long finished_ts;
    public boolean success;
}
