/*
 * Declares the Retrofit endpoints for audio albums: listing albums, fetching one album's profile
 * by id, posting a customization request whose response is streamed back, and a multipart upload
 * of an album package. The repository builds the first three against the C1 base URL and the
 * upload against a separate device client.
 */
package cc.evdedor.c1.setting.util

import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.setting.bean.AudioAlbumCustomData
import cc.evdedor.c1.setting.bean.AudioAlbumData
import cc.evdedor.c1.setting.bean.AudioAlbumProfileData

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming

/**
 * Each method returns a Flowable that sends its request only when subscribed.
 */
interface AudioAlbumApi {

    /**
     * 获取相册列表
     */
    @GET("api/audio/c1/albums")
    fun getC1Albums(): Flowable<HttpResponse<List<AudioAlbumData>>>

    /**
     * 获取相册详情
     */
    @GET("api/audio/album/{id}/profile")
    fun getAlbumProfile(@Path("id") id: Int): Flowable<HttpResponse<AudioAlbumProfileData>>

    /**
     * 定制版本相册
     */
    @Streaming
    @POST("oss/v2/pull/audio/album/customize-release")
    fun customAlbum(@Body requestBody: AudioAlbumCustomData): Flowable<Response<ResponseBody>>

    /**
     * 上传相册数据包到硬件
     */
    @Multipart
    @POST("api/v1/audio/package")
    fun uploadAlbumToDevice(@Part albumPackage: MultipartBody.Part): Flowable<HttpResponse<Any>>

}
