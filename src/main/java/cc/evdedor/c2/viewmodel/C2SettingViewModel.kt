/*
 * Gives the UI three camera-setting operations: reading the "Camera.Menu.DeviceID" property,
 * switching recording on or off, and entering or leaving setting mode. Each one launches in
 * viewModelScope, calls C2Api, reads the response body as a string and publishes a result through
 * its own LiveData with postValue. Exceptions are caught and logged, so a failed call updates no
 * LiveData. versionLiveData and recordLiveData receive text built from the raw body, while
 * modeLiveData receives the parsed HttpResponseBody.
 */
package cc.evdedor.c2.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.c2.net.C2Api
import cc.evdedor.c2.net.HttpResponseBody
import kotlinx.coroutines.launch

class C2SettingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        internal const val TAG = "_C2SettingViewModel"
    }

    val versionLiveData = MutableLiveData<String>()

    val recordLiveData = MutableLiveData<String>()

    val modeLiveData = MutableLiveData<HttpResponseBody<Any?>?>()

    /**
     * The parsed form is only logged; observers of versionLiveData get the unparsed body text.
     */
    fun getVersion() {
        viewModelScope.launch {
            try {
                val paramBody = mapOf(
                    "action" to "get",
                    "property" to "Camera.Menu.DeviceID"
                )
                val result = C2Api.api.config(paramBody)
                Log.i(TAG, "getVersion result : $result")
                // If body() returns null, version is null, parseVersion receives null and null is
                // posted.
                val version = result.body()?.string()
                Log.i(TAG, "getVersion result body : $version")
                val parse = parseVersion(version)
                Log.i(TAG, "getVersion version parse : $parse")
                versionLiveData.postValue(version)
            } catch (e: Exception) {
                Log.e(TAG, "getVersion e : ${e.message}")
            }
        }
    }

    private fun parseVersion(dataStr: String?): HttpResponseBody<String?>? {
        return HttpResponseBody.body2HttpResponse(dataStr) { it }
    }

    fun switchRecord(on: Boolean) {
        viewModelScope.launch {
            try {
                // Example: on = true sends value "recordon", and the posted text is "recordon:"
                // followed by a newline and the raw body.
                val property = if (on) "recordon" else "recordoff"
                val paramBody = mapOf(
                    "action" to "set",
                    "property" to "Video",
                    "value" to property
                )
                val result = C2Api.api.config(paramBody)
                Log.i(TAG, "switchRecordOn result : $result")
                val body = result.body()?.string()
                Log.i(TAG, "switchRecord result body : $body")
                // The parsed result is used only for the log line; the posted value is built from
                // the raw body.
                val re = parseSwitchRecord(body)
                Log.i(TAG, "$property:\n$re")
                recordLiveData.postValue("$property:\n$body")
            } catch (e: Exception) {
                Log.e(TAG, "switchRecord e : ${e.message}")
            }
        }
    }

    private fun parseSwitchRecord(dataStr: String?): HttpResponseBody<Any?>? {
        return HttpResponseBody.body2HttpResponse(dataStr, null)
    }

    /**
     * Unlike the other two calls, this one uses the settingMode endpoint with named parameters,
     * sending "enter" or "exit" as the value.
     */
    fun settingMode(enter: Boolean) {
        viewModelScope.launch {
            try {
                val page = if (enter) "enter" else "exit"
                val result = C2Api.api.settingMode(action = "set",
                    property = "Setting", value = page)
                val re = result.body()?.string()
                Log.i(TAG, "settingMode result body : $re")
                val parse = parseSettingMode(re)
                Log.i(TAG, "$page:\n$parse")
                // parse may be null, which modeLiveData accepts because its type is nullable.
                modeLiveData.postValue(parse)
            } catch (e: Exception) {
                Log.e(TAG, "settingMode e : ${e.message}")
            }
        }
    }

    private fun parseSettingMode(dataStr: String?) : HttpResponseBody<Any?>? {
        return HttpResponseBody.body2HttpResponse(dataStr, null)
    }

}
