/*
 * Static factories return the interface types, so callers never touch the package-private
 * broadcast implementations; each call builds a new instance.
 */
package cc.evdedor.c1.download;

import android.content.Context;

public class DownloadEventHandlerFactory {
    /**
     * 创建下载事件接收器
     * @param context 上下文
     */
    public static IDownloadEventReceiver eventReceiver(Context context) {
        return new DownloadBroadcastReceiver(context);
    }

    /**
     * 创建下载事件发送者
     * @param context 上下文
     */
    public static IDownloadEventSender eventSender(Context context) {
        return new DownloadBroadcastSender(context);
    }
}
