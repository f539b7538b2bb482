/*
 * Plain public-field record of one log entry: level, tag, content and timestamp.
 */
package cc.evdedor.c1.device.data;

public class DeviceLogFromDevice {

    public String ticket;
    public String level;
    public String tag;
    public String content;
    public String content_md5;
    public long timestamp;

}
