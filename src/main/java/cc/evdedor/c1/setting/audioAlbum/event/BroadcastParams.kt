/*
 * Action names and extra keys shared by the broadcast sender and receiver. Both sides import these
 * constants, so changing a value here changes both together. DEVICE_ID has the same text as the
 * service's own Intent key.
 */
package cc.evdedor.c1.setting.audioAlbum.event

interface BroadcastParams {
    companion object {
        const val AUDIO_ALBUM_START_UPLOAD = "audio_album_start_upload"

        const val AUDIO_ALBUM_UPLOADING = "audio_album_uploading"

        const val AUDIO_ALBUM_UPLOAD_FINISH = "audio_album_upload_finish"

        const val AUDIO_ALBUM_UPLOAD_ERROR = "audio_album_upload_error"

        const val DEVICE_ID = "device_id"

        const val UPLOAD_LENGTH = "upload_length"

        const val TOTAL_LENGTH = "total_length"

        const val UPLOAD_CODE = "code"
        const val UPLOAD_ERROR_ISHTTP_40X = "isHttp40x"
        const val UPLOAD_ERROR = "upload_error"

    }
}
