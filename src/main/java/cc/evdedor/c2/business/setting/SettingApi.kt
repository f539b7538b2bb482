/*
 * Declares Retrofit endpoints for the Config.cgi query, activation, get-sn and log upload, and
 * builds clients for them. The api instance uses C2Constant.BASE_URL and is created lazily, once,
 * with 60-second connect, read and write timeouts. serverApi uses WebConstant.C1_BASE_URL with the
 * client from OkHttpClientFactory. api(okhttpClient) builds a new, uncached instance on every
 * call.
 */
package cc.evdedor.c2.business.setting

import cc.evdedor.c2.C2Constant
import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.net.OkHttpClientFactory
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.util.concurrent.TimeUnit

interface SettingApi {

    /**
     * With encoded = true, keys and values go into the query exactly as given, so callers must
     * percent-encode them themselves.
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun config(@QueryMap(encoded = true) map: Map<String, String>): Response<ResponseBody>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @Headers("Content-Type: application/json", "Accept: */*")
    @POST("/api/activate")
    suspend fun activate(@Body body: RequestBody): Response<ResponseBody>

    @GET("api/device/c2/get-sn")
    suspend fun getSn(@Query("uuid") uuid: String): Response<ResponseBody>

    @Multipart
    @POST("api/device/c2/upload-log")
    suspend fun uploadLogFile(
        @Part("uuid") name: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<ResponseBody>

    companion object {

        // Read on each access, but the lazy instance keeps whatever value it had when api was
        // first used.
        private val BASE_URL get() = C2Constant.BASE_URL
        private const val COMMON_TIMEOUT = 60L

        private val apiInstance by lazy { api() }
        val api: SettingApi
            get() = apiInstance

        private fun api(): SettingApi {
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(COMMON_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(COMMON_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(COMMON_TIMEOUT, TimeUnit.SECONDS)
                .build()
            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .build().create(SettingApi::class.java)
        }

        fun api(okhttpClient: OkHttpClient): SettingApi {
            return Retrofit.Builder()
                .client(okhttpClient)
                .baseUrl(BASE_URL)
                .build().create(SettingApi::class.java)
        }

        private val serverApiInstance by lazy { serverApi() }
        val serverApi: SettingApi
            get() = serverApiInstance

        private fun serverApi(): SettingApi {
            val okHttpClient = OkHttpClientFactory.mobileOkHttpClient()

            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(WebConstant.C1_BASE_URL)
                .build().create(SettingApi::class.java)
        }

    }

}
