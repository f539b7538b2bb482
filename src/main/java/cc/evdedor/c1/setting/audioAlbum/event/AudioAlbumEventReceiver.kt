/*
 * Attaches or detaches the listener that upload events are delivered to.
 */
package cc.evdedor.c1.setting.audioAlbum.event

/**
 * 音频上传消息观察者
 *
 */
interface AudioAlbumEventReceiver {
    fun registerEventReceiver(listener: AudioAlbumEventListener)
    fun unregisterEventReceiver(listener: AudioAlbumEventListener)
}
