/*
 * Publishes upload events as broadcasts confined to this app's package. Each send method builds an
 * Intent whose action names the event kind, copies the event fields into extras keyed by
 * BroadcastParams, and sends it. BroadcastAudioAlbumEventReceiver reads the same keys back. Only
 * the fields are sent, not the event objects themselves.
 */
package cc.evdedor.c1.setting.audioAlbum.event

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

class BroadcastAudioAlbumEventSender(var context: Context) : AudioAlbumEventSender, BroadcastParams {
    companion object {
        val TAG = "BroadcastAudioAlbumEventSender"
    }

    override fun sendStartUploadAudioAlbumEvent(event: StartUploadAudioAlbumEvent) {
        val intent = Intent(AUDIO_ALBUM_START_UPLOAD)
        // A null device id is stored as a null extra, which the receiver reads back as null.
        intent.putExtra(DEVICE_ID, event.deviceId)
        // Every send method sets the package the same way before sending.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    override fun sendAudioAlbumUploadingEvent(event: AudioAlbumUploadingEvent) {
        val intent = Intent(AUDIO_ALBUM_UPLOADING)
        intent.putExtra(DEVICE_ID, event.deviceId)
        // Both lengths go in as Long extras, matching the getLongExtra reads on the receiving
        // side. A progress of 512 of 2048 arrives as those two numbers.
        intent.putExtra(UPLOAD_LENGTH, event.uploadLength)
        intent.putExtra(TOTAL_LENGTH, event.contentLength)
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    override fun sendAudioAlbumUploadFinishEvent(event: AudioAlbumUploadFinishEvent) {
        Logger.i(TAG, "sendAudioAlbumUploadFinishEvent")
        val intent = Intent(AUDIO_ALBUM_UPLOAD_FINISH)
        intent.putExtra(DEVICE_ID, event.deviceId)
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    override fun sendAudioAlbumUploadErrorEvent(event: AudioAlbumUploadErrorEvent) {
        val intent = Intent(AUDIO_ALBUM_UPLOAD_ERROR)
        intent.putExtra(DEVICE_ID, event.deviceId)
        // A null code is left out, so the receiver can tell "no code" from a code.
        event.code?.let { intent.putExtra(UPLOAD_CODE, it) }
        intent.putExtra(UPLOAD_ERROR_ISHTTP_40X, event.isHttp40x)
        // The error text may be null, and in that case the receiver gets a null string.
        intent.putExtra(UPLOAD_ERROR, event.error)
        // A broadcast limited to this app's package, so only this app's registered receivers
        // for the action get it.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }
}
