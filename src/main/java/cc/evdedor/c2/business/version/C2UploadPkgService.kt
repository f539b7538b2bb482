package cc.evdedor.c2.business.version

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.MD5
import cc.evdedor.c1.net.ProgressRequestBody
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Uploads a C2 firmware image to the camera (/action/upload), then asks the camera to start the
 * update with the image's MD5. One upload at a time; a start while one runs is ignored.
 */
class C2UploadPkgService : Service() {

    /**
     * Main-thread scope, so isUploading is only read and written on the main thread, as
     * onStartCommand is.
     */
    private val scope = MainScope()
    private val repository = VersionRepository()
    private var isUploading = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val path = intent?.getStringExtra(PKG_PATH)
        // A start while uploading is dropped, not queued. START_NOT_STICKY keeps the service from
        // being restarted after its process is killed.
        if (path != null && !isUploading) {
            upload(intent.getStringExtra(DEVICE_ID), path, intent.getStringExtra(DEVICE_VERSION))
        }
        return START_NOT_STICKY
    }

    private fun upload(deviceId: String?, path: String, version: String?) {
        isUploading = true
        scope.launch {
            try {
                val listener = ProgressRequestBody.ProgressListener { bytesRead, contentLength, done ->
                    Logger.d(TAG, "upload $deviceId $version bytesRead : $bytesRead,contentLength: $contentLength,done : $done")
                }
                val result = repository.upload(path, listener)
                Logger.i(TAG, "upload result : ${result.code()} ${result.body()}")
                // The update is asked for only after the upload succeeded, with the MD5 of the
                // same local file.
                if (result.isSuccessful) {
                    val ota = repository.otaUpdate(MD5.md5(File(path)))
                    Logger.i(TAG, "otaUpdate result : ${ota.code()} ${ota.body()}")
                }
            } catch (e: Exception) {
                Logger.e(TAG, "upload e : ${e.message}")
            }
            // Reached after success, failure or a caught exception, so a later start can upload
            // again.
            isUploading = false
            stopSelf()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "C2UploadPkgService"
        private const val DEVICE_ID = "device_id"
        private const val PKG_PATH = "pkg_path"
        private const val DEVICE_VERSION = "device_version"

        @JvmStatic
        fun startService(context: Context, deviceId: String, pkgPath: String, version: String) {
            val intent = Intent(context, C2UploadPkgService::class.java)
            intent.putExtra(DEVICE_ID, deviceId)
            intent.putExtra(PKG_PATH, pkgPath)
            intent.putExtra(DEVICE_VERSION, version)
            context.startService(intent)
        }
    }
}
