/*
 * Wraps the album API for the manager. List, profile and customization calls share one client
 * built on the C1 base URL, while each package upload builds its own client aimed at the device
 * base URL. getAudioAlbums unwraps the list from its response envelope; the other methods return
 * the Retrofit Flowable unchanged.
 */
package cc.evdedor.c1.setting.util

import android.content.Context

import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.deviceNew.net.UidHelper
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.net.RetrofitUtil
import cc.evdedor.c1.setting.bean.AudioAlbumCustomData
import cc.evdedor.c1.setting.bean.AudioAlbumData
import cc.evdedor.c1.setting.bean.AudioAlbumProfileData

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Response

@Singleton
class AudioAlbumRepository{
    private val apiService: AudioAlbumApi = RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL).create(AudioAlbumApi::class.java)

    /**
     * 获取相册列表
     */
    fun getAudioAlbums(): Flowable<List<AudioAlbumData>> {
        // Emits only the data field, so the envelope's other fields are dropped here.
        return apiService.getC1Albums().map { httpResponse -> httpResponse.data }
    }

    /**
     * 获取相册详情
     */
    fun getAlbumProfile(id: Int): Flowable<HttpResponse<AudioAlbumProfileData>> {
        return apiService.getAlbumProfile(id)
    }

    /**
     * 定制版本相册
     */
    fun customAlbum(customData: AudioAlbumCustomData): Flowable<Response<ResponseBody>> {
        return  apiService.customAlbum(customData)
    }


    fun uploadAlbumToDevice(context:Context, albumPackage: MultipartBody.Part): Flowable<HttpResponse<Any>> {
        val baseURL = WebConstant.DEVICE_BASE_URL
        // A new client is built on every upload, adding a uid header to each request and allowing
        // 60 seconds each for connect, read and write; the uid is read inside the interceptor, so
        // it is looked up when the request is sent, not when this method runs.
        val client = OkHttpClient.Builder()
                .addInterceptor (Interceptor {
                    var request = it.request()
                    request = request.newBuilder()
                            .addHeader("uid", UidHelper.getUid(context.applicationContext))
                            .build()
                    it.proceed(request)
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build()
        val apiService: AudioAlbumApi = RetrofitUtil.getRetrofitInstance(baseURL, client).create(AudioAlbumApi::class.java)
        return apiService.uploadAlbumToDevice(albumPackage)
    }
}
