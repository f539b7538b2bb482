/*
 * Plain holder for one version package: mpk_id, file checksum and size, module details, version
 * and notes.
 */
package cc.evdedor.c1.device.data;

public class DeviceVersionMetadata {

    public int mpk_id;

    public String file_md5;
    public long file_size;

    public boolean is_screen;
    public String module;
    public String module_os;

    public String version;

    public String change_log;
    public String release_note;

}
