/*
 * Stores SN responses as Gson JSON in a disk cache and reads them back. cacheSn and getSnCache
 * share one lazily created MMKVCacheHelper and the same cache directory. Both build the key from
 * the server address stored under C1_BASE_URL plus the device UUID, so entries written under one
 * server are not found after switching to another.
 */
package cc.evdedor.c2.business.web

import cc.evdedor.c1.WebConstant
import android.content.Context
import android.text.TextUtils
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.FileHelper
import cc.evdedor.c1.MMKVHelper
import cc.evdedor.c1.cache.IDiskCacheHelper
import cc.evdedor.c1.cache.MMKVCacheHelper
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c2.business.version.GetSnResp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WebCacheHelper {
    companion object {
        private const val TAG = "WebCacheHelper"

        private var diskCacheHelper: IDiskCacheHelper? = null

        /**
         * Synchronized so that concurrent first calls create a single helper, which is then reused
         * for every later call.
         */
        @Synchronized
        private fun getDiskCacheHelper(context: Context): IDiskCacheHelper {
            if (diskCacheHelper == null) {
                diskCacheHelper = MMKVCacheHelper(context, "aaa")
            }
            return diskCacheHelper!!
        }

        //按当前服务器地址区分缓存key
        @Synchronized
        private fun getSnCacheKey(context: Context, deviceUUID: String): String {
            // Falls back to WebConstant.C1_BASE_URL when nothing is stored. For example, the
            // second listed address with UUID abc gives cs_sn_cache_key_abc, and any unlisted
            // address uses the plain sn_cache_key_ prefix.
            val webUrl = MMKVHelper(context, "WebConstant_KV")
                .getString("C1_BASE_URL", WebConstant.C1_BASE_URL)
            return if ("https://prod.example" == webUrl)
                "zs_sn_cache_key_" + deviceUUID
            else if ("https://test.example" == webUrl)
                "cs_sn_cache_key_" + deviceUUID
            else if ("https://test.example:15502" == webUrl)
                "kf_sn_cache_key_" + deviceUUID
            else
                "sn_cache_key_" + deviceUUID
        }

        private fun cacheDir(context: Context) = FileHelper.cacheDir(context)

        suspend fun cacheSn(context: Context, deviceUUID: String, response: HttpResponse<GetSnResp>?) {
            val diskCacheHelper = getDiskCacheHelper(context)
            // Gson writes a null response as the text null, which getSnCache reads back as null.
            diskCacheHelper.cache(cacheDir(context), getSnCacheKey(context, deviceUUID), Gson().toJson(response))
        }

        suspend fun getSnCache(context: Context, deviceUUID: String): HttpResponse<GetSnResp>? {
            val diskCacheHelper = getDiskCacheHelper(context)
            val snStr = diskCacheHelper.getTextCache(cacheDir(context), getSnCacheKey(context, deviceUUID))
            // TextUtils.isEmpty treats both null and empty text as a cache miss.
            if (TextUtils.isEmpty(snStr)) return null

            // The TypeToken keeps the generic GetSnResp type so the data is not parsed as a raw
            // map. Malformed JSON is logged and handled as a miss.
            return try {
                Gson().fromJson<HttpResponse<GetSnResp>>(snStr, object : TypeToken<HttpResponse<GetSnResp>>() {}.type)
            } catch (e: Exception) {
                Logger.e(TAG, "getSnCache e : ${e.message}")
                null
            }
        }
    }
}
