/*
 * Plain public-field log record that adds id, device, user_id, is_allotted and req_ip to the
 * level, tag and content fields.
 */
package cc.evdedor.c1.device.data;

public class DeviceLogFromWeb {

    public int id;
    public String _type;
    public String device;
    public String level;
    public String tag;
    public int user_id;
    public long timestamp;
    public boolean is_allotted;
    public String content;
    public String content_md5;
    public String req_ip;

}
