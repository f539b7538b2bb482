/*
 * Turns download broadcasts into typed events for one listener. BroadcastReceiverImpl registers a
 * single inner BroadcastReceiver for five action strings. Each received intent goes to the handler
 * for its action. The handler reads the string extras and hands a new event object to the
 * listener. Call registerEventReceiver before any events are expected. unregisterEventReceiver
 * clears the listener and unregisters the same receiver instance. The action names and extra keys
 * must match the ones FileDownloadEventSender writes.
 */
package cc.evdedor.c2.business.file

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cc.evdedor.c1.BroadCastHelper

/**
 * 文件下载事件接收器
 */
interface FileDownloadEventReceiver {
    /**
     * 注册广播
     */
    fun registerEventReceiver(listener: FileDownloadEventListener)

    /**
     * 停止广播
     */
    fun unregisterEventReceiver()

    /**
     * Has one callback per action. Each call receives an event built from a single broadcast whose
     * required extras were all present.
     */
    interface FileDownloadEventListener {
        fun onStartDownloadEvent(event: StartDownloadEvent)
        fun onDownloadingEvent(event: DownloadingEvent)
        fun onDownloadFinishEvent(event: DownloadFinishEvent)
        fun onDownloadFailureEvent(event: DownloadFailureEvent)
        fun onDownloadCancelEvent(event: DownloadCancelEvent)
    }

    class BroadcastReceiverImpl(val context: Context) : FileDownloadEventReceiver {
        /**
         * Null before registration and after unregistration; every handler checks it first and
         * returns, so no event is built while it is null.
         */
        private var listener: FileDownloadEventListener? = null
        private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // A null intent or any other action matches no branch and is ignored.
                when (intent?.action) {
                    "start_download_action" -> {
                        onStartDownloadEvent(intent)
                    }
                    "downloading_action" -> {
                        onDownloadingEvent(intent)
                    }
                    "download_finish_action" -> {
                        onDownloadFinishEvent(intent)
                    }
                    "download_failure_action" -> {
                        onDownloadFailureEvent(intent)
                    }
                    "download_cancel_action" -> {
                        onDownloadCancelEvent(intent)
                    }
                }
            }
        }

        /**
         * Passed as varargs to the helper, so the receiver is registered for exactly these five
         * actions; adding an action here also needs a branch in onReceive.
         */
        private val actions = arrayOf("start_download_action",
            "downloading_action",
            "download_finish_action",
            "download_failure_action",
            "download_cancel_action")

        override fun registerEventReceiver(listener: FileDownloadEventListener) {
            // The listener is stored before the receiver is registered, so the first broadcast
            // delivered already finds it set.
            this.listener = listener
            BroadCastHelper.registerReceiver(context, receiver, *actions)
        }

        override fun unregisterEventReceiver() {
            // The listener is cleared first, so any broadcast still delivered while unregistering
            // is dropped by the handlers' null checks.
            listener = null
            BroadCastHelper.unRegisterReceiver(context, receiver)
        }

        private fun onStartDownloadEvent(intent: Intent) {
            if (listener == null)
                return
            val url = intent.getStringExtra("url")
            val device = intent.getStringExtra("device")
            val filepath = intent.getStringExtra("filepath")
            // If url, device or filepath is missing, the broadcast is dropped silently and the
            // listener is not called.
            if(url != null && device != null && filepath != null) {
                val event = StartDownloadEvent(url, device, filepath)
                listener!!.onStartDownloadEvent(event)
            }
        }

        private fun onDownloadingEvent(intent: Intent) {
            if (listener == null)
                return
            val url = intent.getStringExtra("url")
            val device = intent.getStringExtra("device")
            val filepath = intent.getStringExtra("filepath")
            // A missing progressPre extra reads as 0.0, so only the string extras can cause this
            // event to be dropped.
            val progressPre = intent.getDoubleExtra("progressPre", 0.0)
            val speed = intent.getStringExtra("speed")
            // Speed is required here as well, so a progress broadcast without it never reaches the
            // listener.
            if(url != null && device != null && filepath != null && speed != null) {
                val event = DownloadingEvent(url, device, filepath, progressPre, speed)
                listener!!.onDownloadingEvent(event)
            }
        }

        private fun onDownloadFinishEvent(intent: Intent) {
            if (listener == null)
                return
            val url = intent.getStringExtra("url")
            val device = intent.getStringExtra("device")
            val filepath = intent.getStringExtra("filepath")
            if(url != null && device != null && filepath != null) {
                val event = DownloadFinishEvent(url, device, filepath)
                listener!!.onDownloadFinishEvent(event)
            }
        }

        private fun onDownloadFailureEvent(intent: Intent) {
            if (listener == null)
                return
            val url = intent.getStringExtra("url")
            val device = intent.getStringExtra("device")
            val filepath = intent.getStringExtra("filepath")
            // Not part of the null check below, so a failure without a message is still delivered
            // with a null failureMessage.
            val failureMessage = intent.getStringExtra("failureMessage")
            if(url != null && device != null && filepath != null) {
                val event = DownloadFailureEvent(url, device, filepath, failureMessage)
                listener!!.onDownloadFailureEvent(event)
            }
        }

        private fun onDownloadCancelEvent(intent: Intent) {
            if (listener == null)
                return
            val url = intent.getStringExtra("url")
            val device = intent.getStringExtra("device")
            val filepath = intent.getStringExtra("filepath")
            if(url != null && device != null && filepath != null) {
                val event = DownloadCancelEvent(url, device, filepath)
                listener!!.onDownloadCancelEvent(event)
            }
        }
    }
}
