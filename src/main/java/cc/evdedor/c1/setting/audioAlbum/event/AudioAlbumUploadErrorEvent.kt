/*
 * Carries a failed upload. The code may be null, and isHttp40x is true when the failure carried an
 * HTTP response.
 */
package cc.evdedor.c1.setting.audioAlbum.event

/**
 * 音频上传错误事件
 *
 */
class AudioAlbumUploadErrorEvent(
    var deviceId: String?,
    var isHttp40x: Boolean,
    var code: Int?,
    var error: String?
) {
    override fun toString(): String {
        return "AudioAlbumUploadErrorEvent(deviceId=$deviceId, isHttp40x=$isHttp40x, code=$code, error=$error)"
    }
}
