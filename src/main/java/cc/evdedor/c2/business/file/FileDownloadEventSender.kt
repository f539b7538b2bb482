/*
 * Turns typed download events into broadcasts. Each send method builds an Intent named for its
 * event and copies the event's fields into extras. The intent is limited to the application's own
 * package and sent through the application context.
 * FileDownloadEventReceiver.BroadcastReceiverImpl reads these same action strings and extra keys
 * back into events. A renamed key on either side makes the receiver drop the event or read a
 * default.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import android.content.Intent

/**
 * 文件下载事件发送器
 */
interface FileDownloadEventSender {
    fun sendStartDownloadEvent(event: StartDownloadEvent)
    fun sendDownloadingEvent(event: DownloadingEvent)
    fun sendDownloadFinishEvent(event: DownloadFinishEvent)
    fun sendDownloadFailureEvent(event: DownloadFailureEvent)
    fun sendDownloadCancelEvent(event: DownloadCancelEvent)

    class BroadcastSenderImpl(context: Context): FileDownloadEventSender {
        // The application context is kept rather than the given one, so a sender held for a long
        // time does not keep an Activity alive.
        private val applicationContext = context.applicationContext

        override fun sendStartDownloadEvent(event: StartDownloadEvent) {
            val intent = Intent("start_download_action")
            // Setting the package limits delivery to receivers inside this application.
            intent.setPackage(applicationContext.packageName)
            intent.putExtra("url", event.url)
            intent.putExtra("device", event.device)
            intent.putExtra("filepath", event.filepath)
            applicationContext.sendBroadcast(intent)
        }

        override fun sendDownloadingEvent(event: DownloadingEvent) {
            val intent = Intent("downloading_action")
            intent.setPackage(applicationContext.packageName)
            intent.putExtra("url", event.url)
            intent.putExtra("device", event.device)
            intent.putExtra("filepath", event.filepath)
            // Stored as a Double; the receiver reads it with getDoubleExtra and gets 0.0 when it
            // is absent.
            intent.putExtra("progressPre", event.progressPre)
            intent.putExtra("speed", event.speed)
            applicationContext.sendBroadcast(intent)
        }

        override fun sendDownloadFinishEvent(event: DownloadFinishEvent) {
            val intent = Intent("download_finish_action")
            intent.setPackage(applicationContext.packageName)
            intent.putExtra("url", event.url)
            intent.putExtra("device", event.device)
            intent.putExtra("filepath", event.filepath)
            applicationContext.sendBroadcast(intent)
        }

        override fun sendDownloadFailureEvent(event: DownloadFailureEvent) {
            val intent = Intent("download_failure_action")
            intent.setPackage(applicationContext.packageName)
            intent.putExtra("url", event.url)
            intent.putExtra("device", event.device)
            intent.putExtra("filepath", event.filepath)
            // The receiver does not require this extra, so it may carry null.
            intent.putExtra("failureMessage", event.failureMessage)
            applicationContext.sendBroadcast(intent)
        }

        override fun sendDownloadCancelEvent(event: DownloadCancelEvent) {
            val intent = Intent("download_cancel_action")
            intent.setPackage(applicationContext.packageName)
            intent.putExtra("url", event.url)
            intent.putExtra("device", event.device)
            intent.putExtra("filepath", event.filepath)
            applicationContext.sendBroadcast(intent)
        }
    }
}
