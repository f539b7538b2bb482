/*
 * Receives the four upload events, one callback per kind, after BroadcastAudioAlbumEventReceiver
 * rebuilds each event from a broadcast.
 */
package cc.evdedor.c1.setting.audioAlbum.event

interface AudioAlbumEventListener {
    fun onStartUploadAudioAlbumEvent(event: StartUploadAudioAlbumEvent)
    fun onAudioAlbumUploadingEvent(event: AudioAlbumUploadingEvent)
    fun onAudioAlbumUploadFinishEvent(event: AudioAlbumUploadFinishEvent)
    fun onAudioAlbumUploadErrorEvent(event: AudioAlbumUploadErrorEvent)
}
