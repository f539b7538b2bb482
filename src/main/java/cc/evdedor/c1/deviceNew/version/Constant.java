/*
 * Holds the broadcast action names and intent extra keys that this package's receiver matches and
 * reads; the class is package-private.
 */
package cc.evdedor.c1.deviceNew.version;

class Constant {

    public static final String DEVICES = "devices";

    public static final String NEW_VERSION = "newVersion";
    public static final String NEW_VERSION_LOG = "newVersionLog";

    //有设备检查到mpk有新版本
    public static final String DEVICE_NEW_VERSION_ACTION = "device_new_version";
    //mpk升级包下载好了，可以通知设备进行升级了
    public static final String DEVICE_PKG_DOWNLOADED = "device_pkg_downloaded";
}
