/*
 * Reads camera properties by sending action/property maps to SettingApi config and posts
 * activation data to the server API.
 */
package cc.evdedor.c2.business.connection

import cc.evdedor.c2.business.BaseRepository
import cc.evdedor.c2.business.setting.SettingApi

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody

class ConnRepository : BaseRepository() {

    suspend fun getUUID() = run {
        val map = mapOf("action" to "get", "property" to "Camera.menu.UUID")
        // Only the UUID request uses its own client, which gives up after 4 seconds for connect,
        // read and write. The other calls go through the shared SettingApi.api.
        val client = OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .writeTimeout(4, TimeUnit.SECONDS)
            .build()
        val response = SettingApi.api(client).config(map)
        parseResponse(response)
    }

    suspend fun getFWVersion() = run {
        val map = mapOf("action" to "get", "property" to "Camera.menu.FWVersion")
        val response = SettingApi.api.config(map)
        parseResponse(response)
    }

    suspend fun getAdasVersion() = run {
        val map = mapOf("action" to "get", "property" to "adasVersion")
        val response = SettingApi.api.config(map)
        // Unlike the other getters, this returns the raw body text, or an empty string when there
        // is no body.
        response.body()?.string() ?: ""
    }

    suspend fun activate(uuid: String, version: String, time:String) = run {
        val bean = ActivateBean(uuid, version, time)
        // The JSON keys come from ActivateBean's field names, uuid, mpk_version and actived_time.
        val json = Gson().toJson(bean)
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json)
        SettingApi.serverApi.activate(body)
    }
}
