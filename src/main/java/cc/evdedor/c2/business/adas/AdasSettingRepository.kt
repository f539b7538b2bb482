/*
 * Sends command maps to a device config endpoint through SettingApi.api and turns each raw reply
 * into a list of text lines. Most public methods build a map of action, property and sometimes
 * value, then call config directly or through the private set and get helpers. Every such reply
 * passes through parseResponse, so callers see the same success, empty and error shapes. getSn
 * instead queries SettingApi.serverApi and returns its raw body unparsed.
 */
package cc.evdedor.c2.business.adas

import android.text.TextUtils
import cc.evdedor.base.util.Base64Util
import cc.evdedor.c2.business.setting.SettingApi
import okhttp3.ResponseBody
import retrofit2.Response

class AdasSettingRepository {
    private suspend fun set(map: Map<String, String>): Response<List<String>> {
        val settingApi = SettingApi.api
        val response = settingApi.config(map)
        return parseResponse(response)
    }

    private suspend fun get(type: String): Response<List<String>> {
        val map = mapOf(
            "action" to "get", "property" to "ADAS.config"
        )
        val settingApi = SettingApi.api
        return parseResponse(settingApi.config(map))
    }

    /**
     * On success the body is read once as text and split on newlines, so "a\nb" gives [a, b] and a
     * trailing newline adds an empty last entry. A null or empty body yields a success carrying a
     * null list, while a failed reply keeps its status code and error body.
     */
    private fun parseResponse(response: Response<ResponseBody>): Response<List<String>> {
        if (response.isSuccessful) {
            val string = response.body()?.string()
            return if (!TextUtils.isEmpty(string)) {
                // TextUtils.isEmpty is false only for a non-null, non-empty string, so the !! here
                // cannot throw.
                val settings = string!!.split("\n")
                Response.success(response.code(), settings)
            } else {
                Response.success<List<String>>(response.code(), null)
            }
        } else {
            return Response.error(response.code(), response.errorBody())
        }
    }

    suspend fun getSettings(): Response<List<String>> {
        return get("*")
    }

    /**
     * The caller's string is sent unchanged; the padding substitution done in adjust is not
     * applied here.
     */
    suspend fun setAdas(base64Str: String): Response<List<String>> {
        val map = mapOf(
            "action" to "set", "property" to "ADAS.config", "value" to base64Str
        )
        return set(map)
    }

    suspend fun adjust(): Response<List<String>> {
        // The Base64 of this fixed flag string becomes the ADAS.Adjust value.
        val v = "--install_calib_state=1".toByteArray()
        val str = Base64Util.encode(v)
        // the device expects '=' padding replaced by '$'
        var str2 = str.replace('=', '$')
        val map = mapOf(
            "action" to "set", "property" to "ADAS.Adjust", "value" to str2
        )
        return set(map)
    }

    suspend fun getAdjust(): Response<List<String>> {
        val map = mapOf("action" to "get", "property" to "ADAS.Adjust")
        val settingApi = SettingApi.api
        val response = settingApi.config(map)
        return parseResponse(response)
    }

    suspend fun takePhoto(): Response<List<String>> {
        val map = mapOf("action" to "set", "property" to "Video", "value" to "capture")
        return set(map)
    }

    suspend fun recordVideo(): Response<List<String>> {
        val map = mapOf("action" to "set", "property" to "Video", "value" to "rec_short")
        return set(map)
    }

    suspend fun enterSetting(): Response<List<String>> {
        val map = mapOf("action" to "set", "property" to "Setting", "value" to "enter")
        return set(map)
    }

    suspend fun exitSetting(): Response<List<String>> {
        val map = mapOf("action" to "set", "property" to "Setting", "value" to "exit")
        return set(map)
    }

    suspend fun settingHeartbeat(): Response<List<String>> {
        val map = mapOf("action" to "set", "property" to "Setting", "value" to "heartbeat")
        return set(map)
    }

    suspend fun getVideoRes(): Response<List<String>> {
        val map = mapOf("action" to "get", "property" to "Camera.Menu.VideoRes")
        return set(map)
    }

    /**
     * Goes to SettingApi.serverApi rather than SettingApi.api, and the body is handed back without
     * line splitting.
     */
    suspend fun getSn(uuid: String): Response<ResponseBody> {
        return SettingApi.serverApi.getSn(uuid)
    }

    suspend fun getUUID(): Response<List<String>> {
        val map = mapOf(
            "action" to "get", "property" to "Camera.menu.UUID"
        )
        val settingApi = SettingApi.api
        val response = settingApi.config(map)
        return parseResponse(response)
    }

    suspend fun reboot(): Response<List<String>> {
        val map = mapOf("action" to "set", "property" to "reboot", "value" to "1")
        val settingApi = SettingApi.api
        val response = settingApi.config(map)
        return parseResponse(response)
    }

}
