/*
 * Defines the Retrofit service that fetches a device SN by UUID, with Gson conversion against the
 * WebConstant base URL. The companion either builds a new service around a caller's OkHttpClient
 * or hands out one default instance, built lazily on first use, that runs on Retrofit's default
 * client.
 */
package cc.evdedor.c2.business.web

import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c2.business.version.GetSnResp
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface WebApi {
    companion object{
        private val BASE_URL = WebConstant.C1_BASE_URL

        private fun api(): WebApi {
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(WebApi::class.java)
        }

        /**
         * Builds a new Retrofit instance and service on every call, so each call pays the setup
         * cost.
         */
        fun api(okHttpClient: OkHttpClient): WebApi {
            return Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(WebApi::class.java)
        }

        /**
         * Created on first access and then shared by every caller that passes no client.
         */
        val api: WebApi by lazy {
            api()
        }
    }

    /**
     * The UUID goes out as the uuid query parameter on a path relative to BASE_URL.
     */
    @GET("api/device/c2/get-sn")
    suspend fun getDeviceSn(@Query("uuid") deviceUUID:String): HttpResponse<GetSnResp>?
}
