/*
 * Shared string keys for device broadcasts. Each status has an intent action plus an extra key
 * that carries its value. Both sender and receiver read these, so editing a value changes both
 * sides at once.
 */
package cc.evdedor.c1.deviceNew.common;

public class DeviceConstant {

    /**
     * 设备连接成功
     */
    public static final String DEVICE_CONNECT_ACTION = "device_connect_action";

    /**
     * Extra key for the connected device's ID, carried as a string.
     */
    public static final String DEVICE_ID = "device_id";

    /**
     * sd卡状态改变
     */
    public static final String SDCARD_STATUS_ACTION = "sdcard_status_action";

    /**
     * Carries a string value; the sender skips empty ones.
     */
    public static final String SDCARD_STATUS = "sdcard_status";

    /**
     * 校准改变
     */
    public static final String CALIBRATION_STATUS_ACTION = "calibration_status_action";

    public static final String CALIBRATION_STATUS = "calibration_status";

    /**
     * 是否录制音频
     */
    public static final String RECORD_AUDIO_STATUS_ACTION = "record_audio_status_action";

    /**
     * Carries an int, not a boolean.
     */
    public static final String RECORD_AUDIO_STATUS = "record_audio_status";

    /**
     * 是否录制视频
     */
    public static final String RECORD_VIDEO_STATUS_ACTION = "record_video_status_action";

    /**
     * Carries an int, like the audio status.
     */
    public static final String RECORD_VIDEO_STATUS = "record_video_status";

    /**
     * 停车监控状态改变
     */
    public static final String PARKING_MONITOR_STATUS_ACTION = "parking_monitor_status_action";

    /**
     * Carries a boolean.
     */
    public static final String PARKING_MONITOR_STATUS = "parking_monitor_status";

    /**
     * 屏幕状态改变
     */
    public static final String SCREEN_STATUS_ACTION = "screen_status_action";

    /**
     * Carries a boolean; the receiver treats it as true when missing.
     */
    public static final String SCREEN_STATUS = "screen_status";

    /**
     * 自动校准
     */
    public static final String AUTO_CALIBRATING_ACTION = "auto_calibrating_action";

    public static final String AUTO_CALIBRATING = "auto_calibrating";

    /**
     * gps状态
     */
    public static final String GPS_STATUS_ACTION = "gps_status_action";
    /**
     * Carries a string that the sender does not filter, so it may be null.
     */
    public static final String GPS_STATUS = "gps_status";
    
}
