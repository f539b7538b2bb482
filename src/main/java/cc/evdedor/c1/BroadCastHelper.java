/*
 * Thin wrappers that register one receiver for several intent actions and unregister it again.
 */
package cc.evdedor.c1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import cc.evdedor.base.util.ContainerUtil;

public class BroadCastHelper {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String ...action) {
        // When ContainerUtil.isEmpty reports no actions, the receiver is never registered. A later
        // unRegisterReceiver for it then throws IllegalArgumentException.
        if (ContainerUtil.isEmpty(action)) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        for (String act : action) {
            filter.addAction(act);
        }
        context.registerReceiver(receiver, filter);
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
