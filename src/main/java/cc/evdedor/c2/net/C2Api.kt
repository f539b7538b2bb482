/*
 * Declares suspend Retrofit endpoints that are all GET requests to cgi-bin/Config.cgi and differ
 * only in their query parameters. A companion object lazily builds one shared client with a Simple
 * XML converter. Every call returns the raw Response<ResponseBody>, so callers must read and parse
 * the body themselves.
 */
package cc.evdedor.c2.net

import cc.evdedor.c2.C2Constant
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface C2Api {

    companion object {
        private val BASE_URL get() = C2Constant.BASE_URL

        /**
         * The client is created on first use and then reused, so BASE_URL is read only at that
         * moment.
         */
        val api by lazy { createC2Api() }

        fun createC2Api(): C2Api {
            return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build()
                .create(C2Api::class.java)
        }

    }

    /**
     * This is the free-form variant: each map entry becomes one query parameter, for requests the
     * typed methods below don't cover.
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun config(@QueryMap query: Map<String, String>): Response<ResponseBody>

    /**
     * Pages through a listing: count and from select the window, and every value is sent as a
     * query parameter exactly as given.
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun getFileList(@Query("action") action: String, @Query("property") property: String, @Query("format") format: String, @Query("count") count: Int, @Query("from") from: Int, @Query("backward") backward: String): Response<ResponseBody>

    /**
     * 查询车机版本
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun getVersion(@Query("action") action: String, @Query("property") property: String):Response<ResponseBody>

    /**
     * 设置停车监控
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun setParkingGuard(@Query("action") action: String, @Query("property") property: String, @Query("value") value: String): Response<ResponseBody>

    /**
     * 查询停车监控
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun getParkingGuard(@Query("action") action: String, @Query("property") property: String):Response<ResponseBody>

    /**
     * 录像开关
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun switchRecord(@Query("action") action: String, @Query("property") property: String, @Query("value") value: String): Response<ResponseBody>

    /**
     * 设置模式
     */
    @GET("cgi-bin/Config.cgi")
    suspend fun settingMode(@Query("action") action: String, @Query("property") property: String, @Query("value") value: String): Response<ResponseBody>


}
