/*
 * Returns the notification channel with the given id, creating and registering it with the
 * NotificationManager when it does not exist yet.
 */
package cc.evdedor.c1;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(Context context,String id, String name, int importance){
        NotificationChannel channel = null;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android O channels do not exist, so the method returns null there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            try {
                // A failed lookup is swallowed and treated like a missing channel, so a new one is
                // created.
                channel = manager.getNotificationChannel(id);
            }catch (Exception ignore){
            }
            // An existing channel is returned as is; the name and importance arguments apply only
            // when creating it.
            if(channel==null){
                channel = new NotificationChannel(id, name, importance);
                manager.createNotificationChannel(channel);
            }
        }
        return channel;
    }
}
