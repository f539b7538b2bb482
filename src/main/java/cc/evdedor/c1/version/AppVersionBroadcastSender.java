/*
 * Stores a context and implements IAppVersionEventSender, which declares no methods.
 */
package cc.evdedor.c1.version;

import android.content.Context;

public class AppVersionBroadcastSender implements IAppVersionEventSender {

    /* 实际的上下文对象 */
    private Context context;

    public AppVersionBroadcastSender(Context context) {
        this.context = context;
    }

}
