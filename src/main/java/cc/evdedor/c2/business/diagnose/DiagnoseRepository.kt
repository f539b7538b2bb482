/*
 * Wraps the device and server calls used for diagnosis. Device commands send an action/property
 * map through SettingApi's config call, and parseResponse turns the raw reply into lines. The log
 * archive is fetched with Downloader and sent to the server as a multipart upload with a separate
 * UUID part.
 */
package cc.evdedor.c2.business.diagnose

import android.content.Context
import android.text.TextUtils

import cc.evdedor.c1.download.Downloader
import cc.evdedor.c2.business.setting.SettingApi

import com.liulishuo.okdownload.DownloadListener

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

class DiagnoseRepository {
    /**
     * On success, reads the body as text and splits it on newlines, so "a\nb" becomes ["a", "b"];
     * an empty or missing body gives null data. On failure, the result keeps the original status
     * code and error body.
     */
    private fun parseResponse(response: Response<ResponseBody>) : Response<List<String>?> {
        if (response.isSuccessful) {
            val str = response.body()?.string()
            val data = if (!TextUtils.isEmpty(str)) {
                str!!.split("\n")
            } else null
            return Response.success(response.code(), data)
        } else {
            return Response.error(response.code(), response.errorBody())
        }
    }

    suspend fun connDevice(): Response<List<String>?> {
        val requestParams = mapOf(
                "action" to "get",
                "property" to "Camera.menu.UUID")

        // A separate client with 4-second connect, read and write timeouts, so probing the device
        // gives up after 4 seconds per phase; the other device calls use SettingApi.api instead.
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(4, TimeUnit.SECONDS)
                .writeTimeout(4, TimeUnit.SECONDS)
                .build()

        val api = SettingApi.api(okHttpClient)
        val response = api.config(requestParams)

        return parseResponse(response)
    }

    suspend fun createLog(): Response<List<String>?> {
        val requestParams = mapOf(
                "action" to "set",
                "property" to "createLog")

        val api = SettingApi.api
        val response = api.config(requestParams)

        return parseResponse(response)
    }

    suspend fun deleteLog(): Response<List<String>?> {
        val requestParams = mapOf(
                "action" to "set",
                "property" to "deleteLog")

        val api = SettingApi.api
        val response = api.config(requestParams)

        return parseResponse(response)
    }

    fun downloadLog(context: Context, parentDir: String, listener: DownloadListener) {
        // Asks for the connection to be closed after the transfer, and reports progress and
        // completion to the caller's listener.
        Downloader.getInstance(context).download(
                DiagnoseConstant.LOG_FILE_URL,
                mapOf("Connection" to "close"),
                parentDir,
                DiagnoseConstant.LOG_FILE_NAME,
                listener)
    }

    suspend fun uploadLogToServer(path: String, uuid: String): Response<ResponseBody> {
        val logFile = File(path)
        // Sends the file as raw bytes in the part named "file" and the UUID as its own text body.
        val fileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), logFile)
        val filePart = MultipartBody.Part.createFormData("file", logFile.name, fileRequestBody)
        val uuidBody = RequestBody.create(MediaType.parse("multipart/form-data"), uuid)

        val serverApi = SettingApi.serverApi
        return serverApi.uploadLogFile(uuidBody, filePart)
    }
}
