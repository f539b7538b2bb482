package cc.evdedor.c1.setting.audioAlbum.event

/**
 * 音频开始上传事件
 *
 */
class StartUploadAudioAlbumEvent(
    var deviceId: String?
) {
    /**
     * deviceId may be null and then prints as "null".
     */
    override fun toString(): String {
        return "StartUploadAudioAlbumEvent(deviceId=$deviceId)"
    }
}
