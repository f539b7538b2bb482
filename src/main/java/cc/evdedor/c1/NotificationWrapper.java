/*
 * Pairs a Notification with an int id in two fields.
 */
package cc.evdedor.c1;

import android.app.Notification;

public class NotificationWrapper {

    public int notificationId;

    public Notification notification;
}
