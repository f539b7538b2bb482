/*
 * Lists and deletes files on the device through the config call of SettingApi, passing every
 * argument as a string map. A listing goes from getFiles through parseFiles to parse, which walks
 * the XML reply with a pull parser into a FileWrapper. A delete goes from deleteFile to
 * parseDeleteFile, which splits the plain-text reply into lines. Both parsers keep the HTTP code:
 * a successful reply is rewrapped with the parsed body, which may be null, and a failed reply is
 * passed on with its error body untouched.
 */
package cc.evdedor.c2.business.file

import android.text.TextUtils
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.business.setting.SettingApi
import java.io.InputStream
import okhttp3.ResponseBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import retrofit2.Response

class FileRepository {
    companion object {
        private const val TAG = "FileRepository"
    }

    /**
     * 获取C2文件列表
     *
     * @param action : 操作类型
     * @param property : 设定属性名称与设定属性值
     * @param format : 文件获取格式
     * @param count : 文件获取显示个数上限
     * @param from : 文件获取目录开始下标
     * @param backward : 为 true 时附加 backward 参数
     */
    suspend fun getFiles(
        action: String,
        property: String,
        format:String,
        count: Int,
        from: Int,
        backward: Boolean,
    ): Response<FileWrapper> {
        val params = mutableMapOf<String, String>()
        params["action"] = action
        params["property"] = property
        params["format"] = format
        // Numbers are sent as decimal text, e.g. count 20 and from 40 become "20" and "40".
        params["count"] = count.toString()
        params["from"] = from.toString()
        // When true the key is sent with an empty value; when false it is left out, not sent as
        // false.
        if (backward) {
            params["backward"] = ""
        }
        val api = SettingApi.api
        val response = api.config(params)
        return parseFiles(response)
    }

    private fun parseFiles(response: Response<ResponseBody>): Response<FileWrapper> {
        if (response.isSuccessful) {
            val body = response.body()
            val fileWrapper = parse(body?.byteStream())
            return Response.success(response.code(), fileWrapper)
        } else {
            return Response.error(response.code(), response.errorBody())
        }
    }


    private fun parse(inputStream: InputStream?): FileWrapper? {
        Logger.i(TAG, "parse thread : ${Thread.currentThread()}")
        if (inputStream == null) {
            return null
        }
        val factory = XmlPullParserFactory.newInstance()
        val xpp = factory.newPullParser()
        xpp.setInput(inputStream, "UTF-8")
        var eventType = xpp.eventType
        var result: FileWrapper? = null
        var file: File? = null
        // One forward pass: result holds the current listing, file holds the entry being filled,
        // and field tags are ignored until a file tag has started an entry.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            val nodeName = xpp.name
            when (eventType) {
                XmlPullParser.START_TAG -> when (nodeName) {
                    "Normal", "Event", "Photo", "Share", "Parking" -> {
                        result = FileWrapper()
                    }
                    "amount" -> {
                        if (result != null) {
                            // nextText leaves the parser on the field's end tag, so those end tags
                            // never reach the END_TAG branch; text that is not a number throws and
                            // ends the parse.
                            result.amount = xpp.nextText().toInt()
                        }
                    }
                    "file" -> {
                        file = File()
                    }
                    "name" -> {
                        if (file != null) {
                            file.name = xpp.nextText()
                        }
                    }
                    "format" -> {
                        if (file != null) {
                            file.format = xpp.nextText()
                        }
                    }
                    "size" -> {
                        if (file != null) {
                            file.size = xpp.nextText().toLong()
                        }
                    }
                    "time" -> {
                        if (file != null) {
                            file.time = xpp.nextText()
                        }
                    }
                    "attr" -> {
                        if (file != null) {
                            file.attr = xpp.nextText()
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    // A finished entry is added only when a listing exists, and nothing is added
                    // if its files list is null.
                    if ("file" == nodeName && result != null) {
                        result.files?.add(file!!)
                    }
                }
            }
            eventType = xpp.next()
        }
        return result
    }


    /***
     * 删除c2文件
     *
     * actions : del
     *
     * @param file  文件名中的 / 替换为 $ 后作为 property
    */
    suspend fun deleteFile(file: File): Response<List<String>> {
        // Slashes become $, e.g. a/b.jpg is sent as a$b.jpg; a null name makes the !! below throw
        // before any request is made.
        val property = file.name?.replace("/", "$")
        val params = mutableMapOf<String, String>()
        params["action"] = "del"
        params["property"] = property!!
        val api = SettingApi.api
        val response = api.config(params)
        return parseDeleteFile(response)
    }

    private fun parseDeleteFile(response: Response<ResponseBody>): Response<List<String>> {
        if (response.isSuccessful) {
            val body = response.body()
            val string = body?.string()
            // Each line becomes one entry, so a body of "a\nb\n" gives a, b and an empty last
            // entry; an empty or missing body gives null inside a success.
            val notFoundArray: List<String>? = if (!TextUtils.isEmpty(string)) {
                string!!.split("\n")
            } else {
                null
            }
            return Response.success(response.code(), notFoundArray)
        } else {
            return Response.error(response.code(), response.errorBody())
        }
    }
}
