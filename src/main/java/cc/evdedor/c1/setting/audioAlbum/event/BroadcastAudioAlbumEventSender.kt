package cc.evdedor.c1.setting.audioAlbum.event

import android.content.Context
import android.content.Intent
import cc.evdedor.base.util.Logger

class BroadcastAudioAlbumEventSender(var context: Context) : AudioAlbumEventSender, BroadcastParams {
    companion object {
        val TAG = "BroadcastAudioAlbumEventSender"
    }

    override fun sendStartUploadAudioAlbumEvent(event: StartUploadAudioAlbumEvent) {
        val intent = Intent(AUDIO_ALBUM_START_UPLOAD)
        intent.putExtra(DEVICE_ID, event.deviceId)
        context.sendBroadcast(intent)
    }

    override fun sendAudioAlbumUploadingEvent(event: AudioAlbumUploadingEvent) {
        // Lengths are in the units the upload callback reports. For example, 512 sent of 2048
        // total means 25 percent.
        val intent = Intent(AUDIO_ALBUM_UPLOADING)
        intent.putExtra(DEVICE_ID, event.deviceId)
        intent.putExtra(UPLOAD_LENGTH, event.uploadLength)
        intent.putExtra(TOTAL_LENGTH, event.contentLength)
        context.sendBroadcast(intent)
    }

    override fun sendAudioAlbumUploadFinishEvent(event: AudioAlbumUploadFinishEvent) {
        Logger.i(TAG, "sendAudioAlbumUploadFinishEvent")
        val intent = Intent(AUDIO_ALBUM_UPLOAD_FINISH)
        intent.putExtra(DEVICE_ID, event.deviceId)
        context.sendBroadcast(intent)
    }

    override fun sendAudioAlbumUploadErrorEvent(event: AudioAlbumUploadErrorEvent) {
        val intent = Intent(AUDIO_ALBUM_UPLOAD_ERROR)
        intent.putExtra(DEVICE_ID, event.deviceId)
        // putExtra with a nullable Int boxes it as Serializable. A null value stores nothing
        // readable by getIntExtra, which then falls back to its default.
        intent.putExtra(UPLOAD_CODE, event.code)
        intent.putExtra(UPLOAD_ERROR_ISHTTP_40X, event.isHttp40x)
        intent.putExtra(UPLOAD_ERROR, event.error)
        // A plain implicit broadcast with no package or permission set, so any registered receiver
        // for the action gets it.
        context.sendBroadcast(intent)
    }
}
