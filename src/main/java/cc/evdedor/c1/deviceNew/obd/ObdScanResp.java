/*
 * Response payload of the OBD scan: the list of devices found, under available_list.
 */
package cc.evdedor.c1.deviceNew.obd;

import java.util.List;

public class ObdScanResp {
    public List<ObdDevice> available_list;
}
