/*
 * Loads a device SN response from the server, the disk cache, or both, in the order chosen by
 * LoadSnStrategy. Each network result whose code is 0 is written to the cache, so later cache
 * reads return the last such answer for that UUID and server.
 */
package cc.evdedor.c2.business.web

import android.content.Context
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c2.business.version.GetSnResp
import okhttp3.OkHttpClient

class WebRepository {
    companion object {
        private const val TAG = "WebRepository"
    }

    //获取sn的加载策略
    //JUST_FROM_WEB: 只从网络获取
    //WEB_FIRST:网络优先,网络失败再从磁盘缓存中获取
    //CACHE_FIRST: 磁盘优先,磁盘获取失败,网络获取
    enum class LoadSnStrategy {
        JUST_FROM_WEB, WEB_FIRST, CACHE_FIRST
    }

    suspend fun getSn(
        context: Context,
        deviceUUID: String,
        okHttpClient: OkHttpClient? = null,
        strategy: LoadSnStrategy = LoadSnStrategy.WEB_FIRST
    ): HttpResponse<GetSnResp>? {
        // Only WEB_FIRST catches network exceptions. In JUST_FROM_WEB and CACHE_FIRST they
        // propagate to the caller.
        when (strategy) {
            LoadSnStrategy.JUST_FROM_WEB -> {
                return getSnFromWeb(context, deviceUUID, okHttpClient)
            }
            LoadSnStrategy.WEB_FIRST -> {
                var webSnResp:HttpResponse<GetSnResp>? = null;
                try {
                    webSnResp = getSnFromWeb(context, deviceUUID, okHttpClient)
                }
                catch (e:Exception){
                    Logger.e(TAG, "getSnFromWeb e : ${e.message}")
                }

                // A non-null response is returned even when its code is not 0. Only a null result
                // or an exception falls back to the cache.
                if(webSnResp!=null){
                    return webSnResp
                }

                return getSnFromCache(context, deviceUUID)
            }
            else -> {
                val snCacheResp = getSnFromCache(context, deviceUUID)
                if (snCacheResp != null) {
                    return snCacheResp
                }

                return getSnFromWeb(context, deviceUUID, okHttpClient)
            }
        }
    }

    private suspend fun getSnFromWeb(
        context: Context,
        deviceUUID: String,
        okHttpClient: OkHttpClient? = null
    ): HttpResponse<GetSnResp>? {
        val resp = if (okHttpClient != null) {
            // A supplied client builds a fresh service for this call; otherwise the shared lazy
            // instance is used.
            WebApi.api(okHttpClient).getDeviceSn(deviceUUID)
        } else {
            WebApi.api.getDeviceSn(deviceUUID)
        }
        cacheSn(context, deviceUUID, resp)
        return resp;
    }

    private suspend fun getSnFromCache(context: Context, deviceUUID: String): HttpResponse<GetSnResp>? {
        return WebCacheHelper.getSnCache(context, deviceUUID)
    }

    private suspend fun cacheSn(context: Context, deviceUUID: String, response: HttpResponse<GetSnResp>?) {
        // Responses with a non-zero code are still returned to the caller but are never cached.
        if(response!=null && response.code==0) {
            WebCacheHelper.cacheSn(context, deviceUUID, response)
        }
    }
}
