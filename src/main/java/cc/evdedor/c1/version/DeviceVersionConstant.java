/*
 * String constants shared by the device-version code: broadcast actions for finding new device
 * versions and for each stage of a device package upload, plus keys for intent extras and cached
 * values. Actions and keys match by exact string, so sender and receiver must use the same
 * constant. Most values repeat their field names, but new_version and new_version_log use
 * camelCase values.
 */
package cc.evdedor.c1.version;

/**
 * @des 设备版本管理器使用的一些常量
 */
public class DeviceVersionConstant {

    /* 检测设备 所有的设备 是否为最新版本时接收到的广播监听的Action */
    public static final String found_all_device_new_version_action = "found_all_device_new_version_action";

    /* 检测设备 某一个设备 是否为最新版本时接收到的广播监听的Action */
    public static final String found_one_device_new_version_action = "found_one_device_new_version_action";

    /* 检测设备 某一个设备是 最新版本 接收到的广播监听的Action */
    public static final String found_one_device_is_newest_version_action = "found_one_device_is_newest_version_action";

    /* 广播发送的 ：有没有新的设备版本 */
    public static final String device_new_version_status_changed_action = "device_new_version_status_changed_action";

    /* 开始上传设备包的广播消息 */
    public static final String start_upload_device_pkg_action = "start_upload_device_pkg_action";

    /* 上传设备包的广播清空消息 */
    public static final String clear_upload_device_pkg_action = "clear_upload_device_pkg_action";

    /* 用于页面接收setting界面推送过来的设备升级消息的广播Action */
    public static final String upload_device_pkg_after_sdcard_ok_action = "upload_device_pkg_after_sdcard_ok_action";

    /* 用于提示用 当前设备包正在上传中 */
    public static final String device_pkg_uploading_action = "device_pkg_uploading_action";

    /* 设备包上传失败回调 */
    public static final String device_pkg_upload_fail_action = "device_pkg_upload_fail_action";

    /* 设备包上传完成回调 */
    public static final String device_pkg_upload_finish_action = "device_pkg_upload_finish_action";

    /* 是否提示弹框的key */
    public static final String is_prompt = "is_prompt";

    /* 新设备版本标记 */
    public static final String new_version = "newVersion";

    /*新设备版本说明*/
    public static final String new_version_log = "newVersionLog";

    /**
     * Like the next two constants, its value is the field name spelled out, so renaming the field
     * alone leaves the matched string unchanged.
     */
    public static final String one_new_version_device = "one_new_version_device";

    public static final String all_new_version_device = "all_new_version_device";

    public static final String device_new_version_cache_key = "device_new_version_cache_key";

    /* 设备真实版本号的cache key */
    public static final String device_real_version_key = "device_real_version_key";

    /* 删除SDcard中的设备版本信息 */
    public static final String delete_device_version_info = "delete_device_version_info";

}
