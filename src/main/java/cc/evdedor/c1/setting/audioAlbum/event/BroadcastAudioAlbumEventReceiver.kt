/*
 * Turns app broadcasts back into upload events for one listener. registerEventReceiver stores the
 * listener and registers a single BroadcastReceiver for the four upload actions. onReceive
 * dispatches by action to a private method that reads the extras written by
 * BroadcastAudioAlbumEventSender, rebuilds the event and calls the listener. Broadcasts that
 * arrive while no listener is set are dropped. unregisterEventReceiver clears the listener and
 * unregisters the same receiver object.
 */
package cc.evdedor.c1.setting.audioAlbum.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.AUDIO_ALBUM_START_UPLOAD
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.AUDIO_ALBUM_UPLOADING
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.AUDIO_ALBUM_UPLOAD_FINISH
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.AUDIO_ALBUM_UPLOAD_ERROR
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.DEVICE_ID
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.UPLOAD_LENGTH
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.TOTAL_LENGTH
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.UPLOAD_CODE
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.UPLOAD_ERROR_ISHTTP_40X
import cc.evdedor.c1.setting.audioAlbum.event.BroadcastParams.Companion.UPLOAD_ERROR
import cc.evdedor.c1.BroadCastHelper

class BroadcastAudioAlbumEventReceiver(var context: Context) : AudioAlbumEventReceiver, BroadcastParams {
    companion object {
        val TAG = "BroadcastAudioAlbumEventReceiver"
    }

    /**
     * Holds at most one listener, and registering again replaces it. It is the only way events
     * leave this class.
     */
    private var listener: AudioAlbumEventListener? = null
    /**
     * The actions the receiver is registered for. An action left out here never reaches onReceive,
     * even though the when below handles it.
     */
    private val uploadActions = arrayOf(
            AUDIO_ALBUM_START_UPLOAD,
            AUDIO_ALBUM_UPLOADING,
            AUDIO_ALBUM_UPLOAD_FINISH,
            AUDIO_ALBUM_UPLOAD_ERROR
    )
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.i(TAG, "action : $action")
            // Any other action falls through the when and is ignored.
            when (action) {
                AUDIO_ALBUM_START_UPLOAD -> {
                    onStartUploadAudioAlbumEvent(intent)
                }
                AUDIO_ALBUM_UPLOADING -> {
                    onAudioAlbumUploadingEvent(intent)
                }
                AUDIO_ALBUM_UPLOAD_FINISH -> {
                    onAudioAlbumUploadFinishEvent(intent)
                }
                AUDIO_ALBUM_UPLOAD_ERROR -> {
                    onAudioAlbumUploadErrorEvent(intent)
                }
            }
        }
    }

    override fun registerEventReceiver(listener: AudioAlbumEventListener) {
        this.listener = listener
        // The spread passes all four actions to one registration, so one receiver object serves
        // every event kind.
        BroadCastHelper.registerReceiver(context, receiver, *uploadActions)
    }

    /**
     * The argument is not compared with the stored listener, so whichever listener is set gets
     * cleared.
     */
    override fun unregisterEventReceiver(listener: AudioAlbumEventListener) {
        this.listener = null
        BroadCastHelper.unRegisterReceiver(context, receiver)
    }

    /**
     * 音乐开始上传
     */
    private fun onStartUploadAudioAlbumEvent(intent: Intent) {
        // Each handler returns without reading any extras when no listener is registered.
        if (listener != null) {
            Logger.i(TAG, "onStartUploadAudioAlbumEvent")
            // A missing or null device id extra reads as null.
            val deviceId = intent.getStringExtra(DEVICE_ID)
            val event = StartUploadAudioAlbumEvent(
                    deviceId = deviceId
            )
            listener!!.onStartUploadAudioAlbumEvent(event)
        }
    }

    /**
     * 音乐正在上传
     */
    private fun onAudioAlbumUploadingEvent(intent: Intent) {
        if (listener != null) {
            val deviceId = intent.getStringExtra(DEVICE_ID)
            // Missing length extras read as 0, so an intent without them yields an event of 0 of
            // 0.
            val uploadLength = intent.getLongExtra(UPLOAD_LENGTH, 0)
            val contentLength = intent.getLongExtra(TOTAL_LENGTH, 0)
            val event = AudioAlbumUploadingEvent(deviceId, uploadLength, contentLength)
            listener!!.onAudioAlbumUploadingEvent(event)
        }
    }

    /**
     * 音乐上传完成
     */
    private fun onAudioAlbumUploadFinishEvent(intent: Intent) {
        if (listener != null) {
            Logger.i(TAG, "onAudioAlbumUploadFinishEvent")
            val deviceId = intent.getStringExtra(DEVICE_ID)
            val event = AudioAlbumUploadFinishEvent(deviceId)
            listener!!.onAudioAlbumUploadFinishEvent(event)
        }
    }

    /**
     * 音乐上传错误
     */
    private fun onAudioAlbumUploadErrorEvent(intent: Intent) {
        if (listener != null) {
            val deviceId = intent.getStringExtra(DEVICE_ID)
            // The sender leaves the extra out when there is no code; that stays null here.
            val code = if (intent.hasExtra(UPLOAD_CODE)) intent.getIntExtra(UPLOAD_CODE, 0) else null
            // A missing flag reads as false, the same as a non-HTTP failure.
            val isHttp40x = intent.getBooleanExtra(UPLOAD_ERROR_ISHTTP_40X, false)
            val uploadError = intent.getStringExtra(UPLOAD_ERROR)
            val event = AudioAlbumUploadErrorEvent(deviceId, isHttp40x, code, uploadError)
            listener!!.onAudioAlbumUploadErrorEvent(event)
        }
    }
}
