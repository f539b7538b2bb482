/*
 * Runs a log-diagnosis sequence against a C2 device: connect and capture its UUID, create a log on
 * the device, download it into the local log directory, upload the downloaded getlog.tar.gz with
 * that UUID, and delete the log on the device and locally. Each action launches on the IO
 * dispatcher in viewModelScope and reports only through its own LiveData, so the UI observes
 * results rather than awaiting calls. The uuid field is the shared state: uploadLog sends whatever
 * connDevice last stored, so connecting comes before uploading. Most paths wait two seconds before
 * posting, on success and failure alike.
 */
package cc.evdedor.c2.business.diagnose

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c2.business.file.FileHelper

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2

import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Response

class DiagnoseViewModel(application: Application) : BaseViewModel(application) {

    val TAG = "DiagnoseViewModel"

    private val repository = DiagnoseRepository()

    val connDeviceLiveData = MutableLiveData<Boolean>()

    val createLogLiveData = MutableLiveData<Boolean>()
    val deleteLogLiveData = MutableLiveData<Boolean>()

    val downloadLogLiveData = MutableLiveData<EndCause>()

    val uploadLogLiveData = MutableLiveData<Response<ResponseBody>>()

    /**
     * Set only when connDevice finds a match; uploadLog sends its current value.
     */
    private var uuid = ""

    /**
     * 连接C2
     *
     */
    fun connDevice() {
        // 发送连接指令
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.connDevice()

                Logger.i(TAG, "connDevice: response: ${result.body()}")

                // A null body becomes the text "null", which cannot match, so the result is false.
                val body = result.body().toString()
                // 形如 Camera.menu.UUID=<uuid>
                val pattern = Pattern.compile("Camera.menu.UUID=([^\\s$,]+)", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(body)

                // 等待连接
                delay(2000)

                // The match was taken before the delay; the delay only holds back the posted
                // result.
                if (matcher.find()) {
                    uuid = matcher.group(1)!!
                    // Keeps only the second dash segment, so "c2m-ab12" becomes "ab12", and
                    // "c2m-ab-12" becomes "ab".
                    if (uuid.startsWith("c2m-")) {
                        uuid = uuid.split("-")[1]
                    }
                    connDeviceLiveData.postValue(true)
                } else {
                    connDeviceLiveData.postValue(false)
                }
            } catch (e: Exception) {
                Log.e(TAG, "connDevice: error:", e)

                // 等待连接
                delay(2000)
                // An exception posts false after the same two-second wait.
                connDeviceLiveData.postValue(false)
            }
        }
    }

    /**
     * 在C2上创建log
     */
    fun createLog() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.createLog()

                Logger.i(TAG, "createLog: response: ${result.body()}")

                // 等待创建
                delay(2000)
                // Success is judged by the HTTP status alone; the body is only logged.
                createLogLiveData.postValue(result.isSuccessful)
            } catch (e: Exception) {

                // 等待创建
                delay(2000)
                createLogLiveData.postValue(false)
            }
        }
    }

    /**
     * 在C2上删除log
     */
    fun deleteLog(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.deleteLog()
                Logger.i(TAG, "deleteLog: response: ${result.body()}")

                // The remote result is posted first, and the local file is deleted whatever that
                // result was.
                deleteLogLiveData.postValue(result.isSuccessful)
            } catch (e: Exception) {
                deleteLogLiveData.postValue(false)
            }

            // 删除下载在本地的log文件
            val dir = FileHelper.logDir(context)
            // A null log directory skips the local deletion without reporting anything.
            dir?.let {
                val filePath = "${it.absolutePath}/getlog.tar.gz"
                FileUtil.deleteFile(filePath)
            }
        }
    }

    /**
     * 将Log下载到本地
     */
    fun downloadLog(context: Context) {
        // log文件会下载到这
        val dir = FileHelper.logDir(context)
        if (dir == null) {
            Log.i(TAG, "downloadLog: return")
            // Null means failure without an EndCause, so observers must treat null as failure
            // here, and at 164 and 176.
            downloadLogLiveData.postValue(null)
            return
        }

        val path = dir.absolutePath
        Logger.i(TAG, "downloadLog: path: $path")

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 等待创建
                delay(2000)
                // Only taskEnd posts, and it posts the raw EndCause, so telling completion from
                // error is left to the observer.
                val listener = object : DownloadListener2() {
                    override fun taskStart(task: DownloadTask) {
                    }

                    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
                        // 将下载结果通知界面
                        downloadLogLiveData.postValue(cause)
                    }
                }
                // The result arrives later through the listener's taskEnd, not from this call.
                repository.downloadLog(context, path, listener)
            } catch (e: Exception) {
                Log.e(TAG, "downloadLog: error: ", e)
                // 等待创建
                delay(2000)
                downloadLogLiveData.postValue(null)
            }
        }
    }

    /**
     * 将Log上传到服务器
     */
    fun uploadLog(context: Context) {

        val dir = FileHelper.logDir(context)
        if (dir == null) {
            uploadLogLiveData.postValue(null)
            return
        }

        // This is the same path that deleteLog removes.
        val filePath = "${dir.absolutePath}/getlog.tar.gz"

        Logger.i(TAG, "uploadLog: path: $filePath")

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.uploadLogToServer(filePath, uuid)

                Log.i(TAG, "uploadLog: response: $result")
                Log.i(TAG, "uploadLog: response: ${result.isSuccessful}")
                // string() reads the body stream, so observers of uploadLogLiveData receive a
                // response whose body has already been consumed.
                Log.i(TAG, "uploadLog: response: ${result.body()?.string()}")

                delay(2000)
                uploadLogLiveData.postValue(result)
            } catch (e: Exception) {
                Log.e(TAG, "uploadLog: error:", e)
                delay(2000)
                uploadLogLiveData.postValue(null)
            }
        }
    }
}
