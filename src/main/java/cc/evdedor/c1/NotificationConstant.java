package cc.evdedor.c1;

/**
 *描述:notify 常量配置类
 */
public class NotificationConstant {
    //android 8.0 后notify 需要接入channel id 否则会发生崩溃

    //下载 notify
    public final static String DOWNLOAD_CHANNEL_ID = "download";
}
