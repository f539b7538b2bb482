/*
 * Latest firmware record returned by the server; the view model reads download_path, file_md5 and
 * version from it.
 */
package cc.evdedor.c1.device.systemFw;

public class SystemFwResponseData {
    public String _type;
    public SystemFwExtra extra;
    public String cert_md5;//cert 文件MD5
    public String created_time;
    public String download_path;//资源对象的下载地址
    public String file_md5;
    public long file_size;
    public int id;
    public String model;
    public String version;
}
