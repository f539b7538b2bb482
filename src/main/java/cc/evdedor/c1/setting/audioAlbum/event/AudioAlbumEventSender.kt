/*
 * Publishes the four upload events. UploadAudioAlbumService calls it at start, on each progress
 * update, and on finish or error.
 */
package cc.evdedor.c1.setting.audioAlbum.event

/**
 * 音频上传消息发送者
 *
 */
interface AudioAlbumEventSender {
    fun sendStartUploadAudioAlbumEvent(event: StartUploadAudioAlbumEvent)
    fun sendAudioAlbumUploadingEvent(event: AudioAlbumUploadingEvent)
    fun sendAudioAlbumUploadFinishEvent(event: AudioAlbumUploadFinishEvent)
    fun sendAudioAlbumUploadErrorEvent(event: AudioAlbumUploadErrorEvent)
}
