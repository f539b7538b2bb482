/*
 * Callback contract PushManager.handleNotification uses to deliver a notification-open Intent.
 */
package cc.evdedor.push

import android.content.Intent

interface IPushOpenNotificationListener {
    fun onOpenNotification(intent: Intent?)
}
