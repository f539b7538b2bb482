/*
 * Turns camera settings calls into lists of text lines. get and set both send a parameter map
 * through SettingApi's config call, and the result goes through parseResponse.
 */
package cc.evdedor.c2.business

import android.text.TextUtils

import cc.evdedor.c2.business.setting.SettingApi

import okhttp3.ResponseBody

import retrofit2.Response

open class BaseRepository {

    protected fun parseResponse(response: Response<ResponseBody>): Response<List<String>> {
        if (response.isSuccessful) {
            val s = response.body()?.string()
            return if (!TextUtils.isEmpty(s)) {
                // A body of "a\nb" gives ["a","b"]. An empty or missing body gives a success with
                // a null list instead, and a failed call keeps its code and error body.
                val list = s!!.split("\n")
                Response.success(response.code(), list)
            } else {
                Response.success<List<String>>(response.code(), null)
            }
        }
        return Response.error(response.code(), response.errorBody())
    }

    protected suspend fun set(map: Map<String, String>): Response<List<String>> {
        val result = SettingApi.api.config(map)
        return parseResponse(result)
    }

    protected suspend fun get(type: String): Response<List<String>> {
        val map = mapOf("action" to "get", "property" to "Camera.Menu.$type")
        val result = SettingApi.api.config(map)
        return parseResponse(result)
    }
}
