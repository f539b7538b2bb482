/*
 * Reply to the report upload, with field names in snake_case.
 */
package cc.evdedor.c1.deviceNew.diagnose;

public class DiagnoseUploadResp {
    public String request_id;
    public int report_id;
    public boolean is_allotted;
}
