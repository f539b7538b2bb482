/*
 * Builds the broadcast-based sender and receiver. Each call returns a new instance, and the two
 * sides share only the actions and extras in BroadcastParams.
 */
package cc.evdedor.c1.setting.audioAlbum.event

import android.content.Context

/**
 * 音频上传事件 受理者/观察者 工厂类
 *
 */
class AudioAlbumUploadEventHandlerFactory {
    companion object {
        fun eventReceiver(context: Context): AudioAlbumEventReceiver {
            return BroadcastAudioAlbumEventReceiver(context)
        }

        fun eventSender(context: Context): AudioAlbumEventSender {
            return BroadcastAudioAlbumEventSender(context)
        }
    }
}
