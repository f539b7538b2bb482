package cc.evdedor.c1.information.bean.net;

/**
 * Latest device package release on the server.
 */
public class DeviceLatestVersionRespData {
    /**
     * Version string as the server sends it; nothing here parses it.
     */
    public String version;
    public String release_note;
}
