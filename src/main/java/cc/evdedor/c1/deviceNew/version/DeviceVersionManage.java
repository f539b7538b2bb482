/*
 * Carries one device's current and new version, release log, package URL and md5, and its download
 * state. The checker keeps the same instances in its md5 and device-id maps and changes
 * isBackground on them in place. A status of 4 sends the entry to the finished-package path
 * instead of a new download.
 */
package cc.evdedor.c1.deviceNew.version;

/**
 * 保存最简单的业务使用层数据,用于提供给服务层和显示层
 */
public class DeviceVersionManage {
    /**
     * 设备id
     **/
    public String deviceId;
    /**
     * 设备类型
     **/
    public String deviceType;
    /**
     * 设备当前版本号
     */
    public String currentVersion;
    /**
     * 设备最新版本号
     */
    public String newVersion;
    /**
     * 设备最新版本日志
     */
    public String newVersionLog;
    /**
     * 下载地址
     **/
    public String downloadUrl;
    /**
     * 下载文件的md5
     **/
    public String md5;

    /**
     * 升级包的下载状态（4 表示已下载完成）
     */
    public int status = 1;
    /**
     * 设置下载时前台还是后台进度的显示（由于升级包是后台自动下载的所以初始为true）
     */
    public Boolean isBackground = true;

    public boolean isWebSocketConnected;
    public String publicKey;

    //下载进度
    public double progressPre;
    public long countDown;

    public DeviceVersionManage() {
    }

    /**
     * Leaves status at 1 and isBackground at true, so a newly built entry counts as unfinished and
     * downloading in the background.
     */
    public DeviceVersionManage(String deviceId, String deviceType, String currentVersion,
                               String newVersion, String newVersionLog, String downloadUrl, String md5) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.currentVersion = currentVersion;
        this.newVersion = newVersion;
        this.newVersionLog = newVersionLog;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }
}
