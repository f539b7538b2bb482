/*
 * Reads and writes device settings by sending key-value maps to SettingApi.api.config and turning
 * each reply into a list of text lines. Each public method builds a map with "action" set to "get"
 * or "set", a "property" name and, for writes, a "value". It then passes the map to config, either
 * through the get/set helpers or directly. Every method except getAdasVersion passes the raw reply
 * through parseResponse. The class keeps no state, so calls may come in any order, but each is a
 * suspend function and needs a coroutine.
 */
package cc.evdedor.c2.business.setting

import android.text.TextUtils
import cc.evdedor.c2.business.adas.AdasBean
import cc.evdedor.c2.business.adas.AdasConverter
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.ResponseBody
import retrofit2.Response

class SettingRepository {

    //把按行返回的数据（如 1=A\n2=B）按换行拆分为列表
    private fun parseResponse(response: Response<ResponseBody>): Response<List<String>> {
        // Only 2xx replies are read; any other code is returned as an error response that keeps
        // the original code and error body.
        if (response.isSuccessful) {
            // string() reads the body to its end. A null body and a blank text both give a success
            // whose body is null, so callers must null-check body() even when isSuccessful is
            // true.
            return response.body()?.string()?.let {
                if (!TextUtils.isEmpty(it)) {
                    // split keeps empty pieces: "1=A\n2=B\n" gives ["1=A", "2=B", ""], and "\r\n"
                    // line ends would leave "\r" at the end of each entry.
                    Response.success(response.code(), it.split("\n"))
                } else {
                    Response.success<List<String>>(response.code(), null)
                }
            } ?: Response.success<List<String>>(response.code(), null)
        } else {
            return Response.error(response.code(), response.errorBody())
        }
    }

    /**
     * Prefixes the type with "Camera.Menu.", so get("Volume") queries "Camera.Menu.Volume"; set()
     * adds no such prefix, so setters must give full property names.
     */
    private suspend fun get(type: String): Response<List<String>> {
        return SettingApi.api.config(
            mapOf(
                "action" to "get",
                "property" to "Camera.Menu.$type"
            )
        ).let {
            parseResponse(it)
        }
    }

    /**
     * The map is sent unchanged, so callers must supply the action, property and value keys
     * themselves.
     */
    private suspend fun set(map: Map<String, String>): Response<List<String>> {
        return SettingApi.api.config(map).let {
            parseResponse(it)
        }
    }

    /**
     * 查询所有设置  action=get&property=Camera.Menu.*
     */
    suspend fun getSettings(): Response<List<String>> {
        return get("*")
    }

    /**
     * The Int is sent as decimal text, for example 5 becomes "5"; no range check is made here.
     */
    suspend fun setVolume(value: Int) = set(
        mapOf(
            "action" to "set",
            "property" to "Volume",
            "value" to "$value"
        )
    )

    /**
     * Sends the value field of SelectResolution, not the enum constant's name.
     */
    suspend fun setVideoRes(value: SelectResolution) = set(
        mapOf(
            "action" to "set",
            "property" to "VideoRes",
            "value" to value.value
        )
    )

    suspend fun factoryReset() = set(
        mapOf(
            "action" to "set",
            "property" to "FactoryReset",
            "value" to "FactoryReset"
        )
    )

    suspend fun formatSdcard() = set(
        mapOf(
            "action" to "set",
            "property" to "SD0",
            "value" to "format"
        )
    )

    /**
     * Writes the same ParkingMonitor property as the Int overload below; this one sends ENABLE or
     * DISABLE, the other sends OFF or a LEVEL value.
     */
    suspend fun parkingMonitor(enable: Boolean) = set(
        mapOf(
            "action" to "set",
            "property" to "ParkingMonitor",
            "value" to if (enable) "ENABLE" else "DISABLE"
        )
    )

    suspend fun parkingMonitor(level: Int) = set(
        mapOf(
            "action" to "set",
            "property" to "ParkingMonitor",
            "value" to when (level) {
                // Level 1 sends "LEVEL0", 2 sends "LEVEL2" and 3 sends "LEVEL4"; any level outside
                // 0..3 sends an empty value.
                0 -> "OFF"
                1 -> "LEVEL0"
                2 -> "LEVEL2"
                3 -> "LEVEL4"
                else -> ""
            }
        )
    )

    /**
     * Calls the API directly rather than through get(), so no "Camera.Menu." prefix is added.
     */
    suspend fun getParkingMonitor() = SettingApi.api.config(
        mapOf(
            "action" to "get",
            "property" to "ParkingMonitor"
        )
    ).let {
        parseResponse(it)
    }

    /**
     * The full "Camera.Menu." name is written out because set() adds no prefix.
     */
    suspend fun voiceControl(enable: Boolean) = set(
        mapOf(
            "action" to "set",
            "property" to "Camera.Menu.SpeechRecognition",
            "value" to if (enable) "ON" else "OFF"
        )
    )

    suspend fun recordAudio(enable: Boolean) = set(
        mapOf(
            "action" to "set",
            "property" to "SoundRecord",
            "value" to if (enable) "ON" else "OFF"
        )
    )

    suspend fun getRearStatus(): Response<List<String>> {
        // Goes through get(), so the property sent is "Camera.Menu.RearStarus".
        return get("RearStarus")
    }

    /**
     * Writes Camera.Menu.Watermark as "1" or "0"; this is a different property from RecStamp,
     * which setEnableWatermark writes.
     */
    suspend fun setWatermark(enable: Boolean) = set(
        mapOf(
            "action" to "set",
            "property" to "Camera.Menu.Watermark",
            "value" to "${if (enable) 1 else 0}"
        )
    )

    /**
     * Writes the same Video property that lockVideo uses, with the value recordon or recordoff.
     */
    suspend fun switchRecord(on: Boolean) = set(
        mapOf(
            "action" to "set",
            "property" to "Video",
            "value" to if (on) "recordon" else "recordoff"
        )
    )

    /**
     * ADAS is turned off by sending a whole encoded configuration with every numeric field set to
     * zero, not a single on/off flag.
     */
    suspend fun closeAdas() = run {
        val viewModel = createCloseAdasBase64Str()
        set(
            mapOf(
                "action" to "set",
                "property" to "ADAS.config",
                "value" to viewModel
            )
        )
    }

    private fun createCloseAdasBase64Str(): String {
        val bean = AdasBean(0, 0, 0, 0, 0, 0, 0, "Small", "same")
        val adas = AdasConverter.toBase64String(bean)
        // Base64 padding characters '=' are swapped for '$', so an encoded string ending "QUI=" is
        // sent as "QUI$".
        return adas.replace('=', '$')
    }


    /**
     * 固件版本
     */
    suspend fun getFWVersion() = SettingApi.api.config(
        mapOf(
            "action" to "get",
            "property" to "Camera.menu.FWVersion"
        )
    ).let {
        parseResponse(it)
    }


    /**
     * The reply is not split into lines; this returns the raw body text, or "" when body() is
     * null, which is also what Retrofit gives for non-2xx replies.
     */
    suspend fun getAdasVersion() = SettingApi.api.config(
        mapOf(
            "action" to "get",
            "property" to "adasVersion"
        )
    ).let {
        it.body()?.string() ?: ""
    }

    suspend fun setupDeviceTime() = run {
        // Takes the current time in the default locale and time zone and joins year, month, day,
        // hour, minute and second with '$' instead of the usual separators.
        val format = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss").format(Date())
        val tableMap = mapOf(
            "action" to "set",
            "property" to "TimeSettings",
            "value" to format
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }
    /**
     * Uses the Video property that switchRecord also writes, here with the value "lock".
     */
    suspend fun lockVideo() = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Video",
            "value" to "lock"
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * Calls config directly, so SD_status is queried without the "Camera.Menu." prefix.
     */
    suspend fun getSdCardStatus() = run {
        val tableMap = mapOf(
            "action" to "get",
            "property" to "SD_status"
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * The value string is sent unchecked; callers must pass a value the device accepts.
     */
    suspend fun timelapseRecordFps(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Camera.Menu.Timelapse",
            "value" to value
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    suspend fun timelapseRecordTime(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Camera.Menu.TimelapsePowerOff",
            "value" to value
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * Writes the bare GSensor property, while getCollisionSensing below reads Camera.Menu.GSensor.
     */
    suspend fun setCollisionSensing(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "GSensor",
            "value" to value
        )
        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    suspend fun getCollisionSensing() = run {
        val tableMap = mapOf(
            "action" to "get",
            "property" to "Camera.Menu.GSensor"
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    suspend fun setLowVoltageProtection(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Camera.Menu.LowBat",
            "value" to value
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    suspend fun setMirror(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Camera.Menu.MirrorFlip",
            "value" to value
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    suspend fun getMirror() = run {
        val tableMap = mapOf(
            "action" to "get",
            "property" to "Camera.Menu.MirrorFlip"
        )
        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * enable传递的true/false，对应enum为ON/OFF
     */
    suspend fun setEnableWatermark(enable: Boolean) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "RecStamp",
            "value" to (if (enable) "ON" else "OFF")
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * This String overload sends the value unchanged, so it can send values other than ON and OFF.
     */
    suspend fun setEnableWatermark(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "RecStamp",
            "value" to value
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * A read with no value key; the reply lines hold whatever ACC.status text the device returns.
     */
    suspend fun accDetection() = run {
        val tableMap = mapOf(
            "action" to "get",
            "property" to "ACC.status"
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * enable：true=ON/false=OFF
     */
    suspend fun wifiVoiceEnable(enable: Boolean) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Camera.Menu.SpeechWiFi",
            "value" to (if (enable) "ON" else "OFF")
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * The new key is sent as-is as Net.WIFI_AP.CryptoKey, with no length or character check here.
     */
    suspend fun changeWiFiPwd(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Net.WIFI_AP.CryptoKey",
            "value" to value
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * Sends "reset" to the Net property; the reply is parsed like any other write.
     */
    suspend fun rebootWiFi() = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Net",
            "value" to "reset"
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }

    /**
     * The unit text is passed through unchanged to Camera.Menu.SpeedUnit.
     */
    suspend fun setSpeedUnit(value: String) = run {
        val tableMap = mapOf(
            "action" to "set",
            "property" to "Camera.Menu.SpeedUnit",
            "value" to value
        )

        val body = SettingApi.api.config(
            tableMap
        )
        parseResponse(body)
    }
}
