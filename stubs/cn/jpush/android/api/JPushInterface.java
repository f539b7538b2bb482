// Stand-in for JPushInterface of the JPush SDK (cn.jpush.android), a push service that is not
// served. It keeps what the app sets (alias, tags, badge) and answers the notification checks
// from the system; there is no push server, so push never stops and nothing is sent.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static int badgeNumber;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
    }

    public static void setBadgeNumber(Context context, int num) {
        badgeNumber = num;
    }

    /**
     * 1 when the app's notifications are on, 0 when they are off.
     */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        // No onAliasOperatorResult follows here, unlike the SDK, which reports each result to the
        // receiver.
        alias = newAlias;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        // Nor does onTagOperatorResult follow here.
        tags = newTags == null ? Collections.<String>emptySet() : new HashSet<>(newTags);
    }

    public static void resumePush(Context context) {
    }
}
