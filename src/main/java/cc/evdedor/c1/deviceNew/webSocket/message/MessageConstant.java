/*
 * Holds the type numbers that WsMessageParser uses as map keys to choose a message class. It also
 * holds the close codes that a server-close message carries in its code field. Type values and
 * close codes are read from separate fields, so the small close codes never clash with type
 * numbers.
 */
package cc.evdedor.c1.deviceNew.webSocket.message;

public class MessageConstant {

    // type 消息的类型，表明是哪种消息
    public static final int CALIBRATION_MESSAGE_TYPE = 1001;    // 微调的消息类型
    public static final int SERVER_CLOSE_MESSAGE_TYPE = 1002;   // 服务器主动关闭连接的消息类型
    public static final int IMU_MESSAGE_TYPE = 1003;            // 上传角度信息的消息类型
    public static final int AUTO_CALIBRATING_TYPE = 1004;       // 自动标定中标记的消息类型
    public static final int GPS_MESSAGE_TYPE = 1005;            // gps 信息消息类型
    public static final int SDCARD_MESSAGE_TYPE = 3000;         // sdcard 信息消息类型
    /**
     * Both recording types map to RecordMessage, so readers must check type to tell audio from
     * video.
     */
    public static final int RECORD_AUDIO_MESSAGE_TYPE = 2003;   // 启动或停止录制（音频）消息类型
    public static final int RECORD_VIDEO_MESSAGE_TYPE = 2004;   // 启动或停止录制（视频）消息类型
    /**
     * WsMessageParser has no map entry for this type or for 5000, so both parse as a plain
     * BaseDeviceWsMessage.
     */
    public static final int ALBUM_CAPACITY_FULL = 2000;         // 车机内置相册容量满了
    public static final int ALBUM_FILE_DELETE = 2002;           // 删除相册中的文件通知
    public static final int ALBUM_VIDEO_CREATE = 2005;          // 普通视频相册 创建文件
    public static final int ALBUM_IMAGE_CREATE = 2006;          // 普通图片相册 创建文件
    public static final int DEVICE_SCREEN_STATUS_TYPE = 6000;   // 屏幕连接与断开的状态消息
    public static final int PARKING_MONITOR_MESSAGE_TYPE = 5000;// 停车监控改变
    public static final int AUDIO_ALBUM_PKG_UPDATE = 4001;      // 音频通知完成

    // code 断开连接时的错误码
    public static final int CLOSE_CODE_KICKED_OFF = 1;     // 被踢下线
    public static final int CLOSE_CODE_CLEAR_AUTH = 2;     // 清除认证信息
    public static final int CLOSE_CODE_RESTART_DEVICE = 3; // 重启车机
    public static final int CLOSE_CODE_SHUTDOWN_DEVICE = 4;// 关闭车机
    public static final int CLOSE_CODE_RESTORE_SETTING = 5;// 恢复出厂设置
}
