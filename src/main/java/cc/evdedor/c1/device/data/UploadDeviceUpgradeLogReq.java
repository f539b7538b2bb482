package cc.evdedor.c1.device.data;

/**
 * Request body reporting device upgrade logs to the server: the fields of one log, and all logs
 * as a JSON string in records.
 */
public class UploadDeviceUpgradeLogReq {
    public String mpkg_md5;
    public String device;
    public String mpk_id_from;
    public String mpk_id_to;
    public long upgraded_ts;
    public long finished_ts;
    public boolean success;
    public String records;

    /**
     * Argument order matches field order. Swapping the two _ts longs or the two mpk_id strings is
     * not caught by the types.
     */
    public UploadDeviceUpgradeLogReq(String mpkg_md5, String device, String mpk_id_from, String mpk_id_to,
                                     long upgraded_ts, long finished_ts, boolean success, String records) {
        this.mpkg_md5 = mpkg_md5;
        this.device = device;
        this.mpk_id_from = mpk_id_from;
        this.mpk_id_to = mpk_id_to;
        this.upgraded_ts = upgraded_ts;
        this.finished_ts = finished_ts;
        this.success = success;
        this.records = records;
    }
}
