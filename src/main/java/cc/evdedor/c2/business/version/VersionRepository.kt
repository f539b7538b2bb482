/*
 * Sends files and OTA requests to the device. upload builds a multipart request for
 * DeviceVersionApi and reports progress to the listener. otaUpdate passes a property map to the
 * inherited set.
 */
package cc.evdedor.c2.business.version

import cc.evdedor.base.util.FileUtil
import cc.evdedor.c1.net.ProgressRequestBody
import cc.evdedor.c2.business.BaseRepository

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

class VersionRepository : BaseRepository() {

        suspend fun upload(filepath: String, listener: ProgressRequestBody.ProgressListener): Response<List<String>>{

        // This text part fills the name field with the fixed value fileupload.
        val requestBodyName = RequestBody.create(MediaType.parse("multipart/form-data"), "fileupload")
        val requestBodyFileName = FileUtil.getSimpleFileName(filepath)
        val requestBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(filepath))
        // Wrapping the file body lets the listener observe the bytes as OkHttp writes them.
        val body = ProgressRequestBody(requestBodyFile,listener)

        // The file goes under the form field filename, labelled with the name
        // FileUtil.getSimpleFileName derives from filepath.
        val bodyPart = MultipartBody.Part.createFormData("filename", requestBodyFileName, body)
        // parseResponse from BaseRepository turns the raw ResponseBody reply into the List<String>
        // result.
        return parseResponse(DeviceVersionApi.api.upload(requestBodyName,bodyPart))
    }

    suspend fun otaUpdate(fileMd5: String):Response<List<String>>{
        // The file's MD5 is sent as the value of the property OTAUpdate_evdedor.
        return set(mapOf("action" to "set", "property" to "OTAUpdate_evdedor", "value" to fileMd5))
    }

}
