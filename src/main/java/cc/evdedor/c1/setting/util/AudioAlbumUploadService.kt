/*
 * Runs album package uploads as an unbound Android service. A start intent carrying a file path
 * under the filepath extra triggers an upload through the album manager on an I/O thread, and the
 * results are only logged. A flag allows one upload at a time.
 */
package cc.evdedor.c1.setting.util

import android.app.Service
import android.content.Intent
import android.os.IBinder

import cc.evdedor.base.util.Logger

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AudioAlbumUploadService: Service() {

    companion object {
        val FILEPATH = "filepath"
    }

    private val TAG = "AudioAlbumUploadService"

    /**
     * Set before subscribing and cleared on next, error or complete, all of which are delivered on
     * the main thread where onStartCommand also runs, so starts that arrive mid-upload are dropped
     * rather than queued.
     */
    private var isUploading = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.i(TAG, "onStartCommand")
        intent?.getStringExtra(FILEPATH)?.let {
            uploadAlbum(it)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    fun uploadAlbum(filepath: String) {
        Logger.i(TAG,"uploadAlbum : ${filepath},isUploading : ${isUploading}")
        if (isUploading) {
            return
        } else {
            Logger.i(TAG,"uploadAlbum-start")
            isUploading = true
            AudioAlbumManager.uploadAlbumToDevice(this,filepath,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.i(TAG,"uploadAlbum onNext : ${Gson().toJson(it)}")
                    isUploading = false
                },{
                    Logger.e(TAG,"uploadAlbum onError : ${it?.message}")
                    isUploading = false
                },{
                    Logger.i(TAG,"uploadAlbum onComplete")
                    isUploading = false
                })
            // Logged right after subscribing, before the upload finishes.
            Logger.i(TAG,"uploadAlbum-end")
        }
    }

}
