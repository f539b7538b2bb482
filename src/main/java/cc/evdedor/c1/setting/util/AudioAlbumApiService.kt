/*
 * Declares the album list, profile and customization endpoints with the same paths and return
 * types as the album API, but without the package upload; as with any Retrofit interface, each
 * call returns a Flowable that does no work until subscribed.
 */
package cc.evdedor.c1.setting.util

import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.setting.bean.AudioAlbumCustomData
import cc.evdedor.c1.setting.bean.AudioAlbumData
import cc.evdedor.c1.setting.bean.AudioAlbumProfileData

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

interface AudioAlbumApiService {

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

}
