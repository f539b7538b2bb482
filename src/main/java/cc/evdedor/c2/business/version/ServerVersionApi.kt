/*
 * Declares the backend calls for the latest C2 version, the serial of a device UUID, and update
 * checks. Each is a suspend function returning an HttpResponse wrapper. One Retrofit instance
 * serves all three. It is built lazily with a Gson converter for the JSON bodies, and Retrofit's
 * default OkHttp client because none is set.
 */
package cc.evdedor.c2.business.version

import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.device.data.DeviceUpdateResponseData
import cc.evdedor.c1.device.data.DeviceVersionReq
import cc.evdedor.c1.net.HttpResponse

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServerVersionApi {

    @GET("api/device/c2/get-latest-version")
    suspend fun latestVersion(): HttpResponse<ServerVersionData>

    @GET("api/device/c2/get-sn")
    suspend fun getDeviceSn(
        @Query("uuid") deviceUUID: String
    ): HttpResponse<GetSnResp>

    @POST("api/mpk-release/check-update")
    suspend fun getDeviceUpdateFromWeb(
        @Body req: DeviceVersionReq
    ): HttpResponse<DeviceUpdateResponseData?>

    companion object {
        // This is read once, when the companion object initialises, unlike the getter in
        // DeviceVersionApi.
        private val BASE_URL  = WebConstant.C1_BASE_URL
        val api: ServerVersionApi by lazy { createApi() }

        private fun createApi(): ServerVersionApi {
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(ServerVersionApi::class.java)
        }
    }
}
