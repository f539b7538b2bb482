package cc.evdedor.c1.deviceNew.obd;

import java.util.List;

/**
 * The device's OBD state: the unit it connects or is connected to with that status (such as
 * "connecting"), the units connected before, and the units a scan found. Field names are the JSON
 * keys.
 */
public class ObdConnectionInfoResp {
    public ObdDevice device;
    public String status;
    public List<ObdDevice> history_list;
    public List<ObdDevice> available_list;

    public ObdConnectionInfoResp() {
    }

    /**
     * Sets only the scan results; device, status and history_list stay null.
     */
    public ObdConnectionInfoResp(List<ObdDevice> available_list) {
        this.available_list = available_list;
    }

    @Override
    public String toString() {
        return "ObdConnectionInfoResp{" +
                "device=" + device +
                ", status='" + status + '\'' +
                ", history_list=" + history_list +
                ", available_list=" + available_list +
                '}';
    }
}
