package cc.evdedor.c1.information.bean.net;

/**
 * Latest app release: path is the apk download path, file_md5 checks the downloaded file.
 */
public class CheckVersionRespData {
    /**
     * Integer release number; path and file_md5 refer to this release.
     */
    public int version_code;
    public String path;
    public String file_md5;
    public String change_log;
    /**
     * A boolean field that is never set stays false.
     */
    public boolean is_forced;
}
