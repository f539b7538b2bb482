/*
 * Declares the screen operations for the audio album upload: a countdown that takes a nullable
 * value, an upload-ready state, and a finish state that carries an AudioAlbumPkgMessage. It also
 * has one show method per upload event type, taking the same four event classes that
 * AudioAlbumEventListener receives.
 */
package cc.evdedor.c1.setting.audioAlbum

import cc.evdedor.c1.IView
import cc.evdedor.c1.deviceNew.webSocket.message.AudioAlbumPkgMessage
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadErrorEvent
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadFinishEvent
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadingEvent
import cc.evdedor.c1.setting.audioAlbum.event.StartUploadAudioAlbumEvent

interface IAudioAlbumView : IView {
    fun showCountDownUi(countDown: Long?)
    fun showUploadAbleUi()
    fun showAudioAlbumSetFinishUi(message: AudioAlbumPkgMessage)
    fun showAudioAlbumStartUploadUi(event: StartUploadAudioAlbumEvent)
    fun showAudioAlbumUploadingUi(event: AudioAlbumUploadingEvent)
    fun showAudioAlbumUploadFinishUi(event: AudioAlbumUploadFinishEvent)
    fun showAudioAlbumUploadErrorUi(event: AudioAlbumUploadErrorEvent)
}
