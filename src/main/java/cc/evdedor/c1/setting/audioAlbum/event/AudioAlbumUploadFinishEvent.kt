package cc.evdedor.c1.setting.audioAlbum.event

/**
 * 音频上传完成事件
 *
 */
class AudioAlbumUploadFinishEvent(
    var deviceId: String?
) {
    /**
     * deviceId may be null and then prints as "null".
     */
    override fun toString(): String {
        return "AudioAlbumUploadFinishEvent(deviceId=$deviceId)"
    }
}
