/*
 * Runs an audio album upload inside a started Service and reports its progress as events. A caller
 * starts it with startUploadAudioAlbum, onStartCommand reads the device id and file path from the
 * Intent, and uploadAudioAlbum hands the file to AudioAlbumManager. The progress callback and the
 * Rx result become start, uploading, finish or error events, which go to the sender built in
 * onCreate. The isUploading flag is the only state shared across requests: while it is set, new
 * requests are dropped, not queued.
 */
package cc.evdedor.c1.setting.audioAlbum

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumEventSender
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadErrorEvent
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadEventHandlerFactory
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadFinishEvent
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadingEvent
import cc.evdedor.c1.setting.audioAlbum.event.StartUploadAudioAlbumEvent
import cc.evdedor.c1.setting.util.AudioAlbumManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

/**
 * 上传音乐，用单独service处理上传任务
 * 上传任务禁止重复
 */
class UploadAudioAlbumService : Service() {
    companion object {
        private const val TAG = "UploadAudioAlbumService"
        const val DEVICE_ID = "device_id"
        const val FILEPATH = "filepath"
        /**
         * The device id may be null and passes unchanged into every event. Repeated calls reach
         * the same running service instance, so a call made during an upload is ignored.
         */
        fun startUploadAudioAlbum(context: Context, deviceId: String?, filepath: String) {
            Logger.i(TAG, "startUploadAudioAlbum")
            val intent = Intent(context, UploadAudioAlbumService::class.java)
            intent.putExtra(DEVICE_ID, deviceId)
            intent.putExtra(FILEPATH, filepath)
            context.startService(intent)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Set before the upload starts and cleared at the end of both the success and the error
     * branch. The check and both resets happen on the main thread, because onStartCommand and the
     * observeOn callbacks run there.
     */
    private var isUploading = false

    private var eventSender: AudioAlbumEventSender? = null

    override fun onCreate() {
        super.onCreate()
        eventSender = AudioAlbumUploadEventHandlerFactory.eventSender(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val deviceId = it.getStringExtra(DEVICE_ID)
            val filepath = it.getStringExtra(FILEPATH)
            // An Intent without a file path starts nothing, but a missing device id is allowed.
            filepath?.let {
                uploadAudioAlbum(deviceId, filepath)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun uploadAudioAlbum(deviceId: String?, filepath: String) {
        // 正在上传中，返回
        if (isUploading) return
        isUploading = true
        notifyStartUpload(deviceId)
        // The progress lambda forwards the uploaded and total lengths as an uploading event and
        // ignores its third argument.
        AudioAlbumManager.uploadAlbumToDevice(this, filepath) { upload, total, _ ->
            notifyUploading(deviceId, upload, total)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        Logger.i(TAG, "uploadAudioAlbum onNext : ${Gson().toJson(it)}")
                        val code = it.code
                        // Only code 0 counts as success. Any other code, for example 3, becomes an
                        // error event with isHttp40x false and the text "code = 3,error = ...".
                        if (code == 0) { // 上传成功
                            notifyUploadFinish(deviceId)
                        } else {
                            notifyUploadError(deviceId, false, code, "code = ${it.code},error = ${it.error}")
                        }
                    } else {
                        Logger.i(TAG, "uploadAudioAlbum onNext null.")
                        notifyUploadError(deviceId, false, -1, "response == null")
                    }
                    isUploading = false
                }, {
                    Logger.e(TAG, "uploadAudioAlbum onError : ${it.message}")
                    // An HttpException, say a 404, gives an error event with isHttp40x true, code
                    // 404 and the response's status message. Any other failure gives isHttp40x
                    // false, a null code and the throwable's message.
                    val response = handleHttp40x(it)
                    if (response != null) {
                        notifyUploadError(deviceId, true, response.code(), response.message())
                    } else {
                        notifyUploadError(deviceId, false, null, it.message)
                    }
                    isUploading = false
                })
    }

    /**
     * Returns the Response of any HttpException, whatever its status code. Null input and every
     * other throwable give null.
     */
    private fun handleHttp40x(throwable: Throwable?): Response<*>? {
        if (throwable == null) {
            return null
        } else {
            if (throwable is HttpException) {
                return throwable.response()
            }
        }
        return null
    }

    /**
     * 通知开始上传
     */
    private fun notifyStartUpload(deviceId: String?) {
        val event = StartUploadAudioAlbumEvent(deviceId)
        Logger.i(TAG, "notifyStartUpload : $event")
        eventSender?.sendStartUploadAudioAlbumEvent(event)
    }

    /**
     * 通知正在上传
     */
    private fun notifyUploading(deviceId: String?, uploadLength: Long, contentLength: Long) {
        val event = AudioAlbumUploadingEvent(deviceId, uploadLength, contentLength)
        Logger.i(TAG, "notifyUploading : $event")
        eventSender?.sendAudioAlbumUploadingEvent(event)
    }

    /**
     * 通知上传完成
     */
    private fun notifyUploadFinish(deviceId: String?) {
        val event = AudioAlbumUploadFinishEvent(deviceId)
        Logger.i(TAG, "notifyUploadFinish : $event")
        eventSender?.sendAudioAlbumUploadFinishEvent(event)
    }

    /**
     * 通知上传错误
     */
    private fun notifyUploadError(
            deviceId: String?,
            isHttp40x: Boolean,
            code: Int?,
            error: String?
    ) {
        val event = AudioAlbumUploadErrorEvent(deviceId, isHttp40x, code, error)
        Logger.i(TAG, "notifyUploadError : $event")
        eventSender?.sendAudioAlbumUploadErrorEvent(event)
    }

}
