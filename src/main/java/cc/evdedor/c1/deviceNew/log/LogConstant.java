/*
 * Holds the cache keys under which LogCacheHelper stores upgrade-log lists. The two error-log keys
 * act as prefixes that LogCacheHelper joins with "_" and a device id.
 */
package cc.evdedor.c1.deviceNew.log;

class LogConstant {

    //存储已经上传到服务端的升级日志
    public static final String uploaded_device_upgrade_logs_cache_key = "uploaded_device_upgrade_logs_cache_key";

    //需要上传到服务端的设备升级日志
    public static final String need_upload_device_upgrade_logs_cache_key = "need_upload_device_upgrade_logs_cache_key";


    //缓存从设备获取的设备错误日志信息
    public static final String device_log_cache_key = "device_log_cache_key";


    //缓存从web获取到的设备最新一次的错误日志信息
    public static final String device_latest_log_cache_key = "device_latest_log_cache_key";
}
