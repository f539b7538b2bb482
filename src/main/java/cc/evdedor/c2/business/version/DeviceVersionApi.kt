/*
 * Declares the device-side multipart upload endpoint and one lazily built Retrofit client for it.
 * The client runs on an OkHttp instance with 60-second connect, read and write timeouts. It adds
 * no converter, so the call uses only RequestBody and ResponseBody, which Retrofit handles by
 * default.
 */
package cc.evdedor.c2.business.version

import cc.evdedor.c2.C2Constant
import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface DeviceVersionApi{


    @Multipart
    @POST("action/upload")
    suspend fun upload(
        @Part("name") name: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<ResponseBody>



    companion object{
        private val BASE_URL get() = C2Constant.BASE_URL
        // The client is built on first access. The base URL read at that moment then stays fixed,
        // even though BASE_URL is a getter that would re-read C2Constant.
        val api: DeviceVersionApi by lazy { createApi() }

        private fun createApi():DeviceVersionApi{

            val client = OkHttpClient.Builder()
                .connectTimeout(60,TimeUnit.SECONDS)
                .readTimeout(60,TimeUnit.SECONDS)
                .writeTimeout(60,TimeUnit.SECONDS)
                .build()
            return retrofit2.Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .build().create(DeviceVersionApi::class.java)
        }
    }

}
