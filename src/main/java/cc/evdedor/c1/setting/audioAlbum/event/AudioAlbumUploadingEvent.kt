package cc.evdedor.c1.setting.audioAlbum.event

/**
 * 音频正在上传事件
 *
 */
class AudioAlbumUploadingEvent(
    var deviceId: String?,
    var uploadLength: Long?,
    var contentLength: Long?
) {
    /**
     * Either length may be null; nulls print as "null".
     */
    override fun toString(): String {
        return "AudioAlbumUploadingEvent(deviceId=$deviceId, uploadLength=$uploadLength, contentLength=$contentLength)"
    }
}
