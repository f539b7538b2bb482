/*
 * Retrofit interface for the device camera: a POST that takes a photo, and a streamed GET whose
 * full address comes in at call time through @Url.
 */
package cc.evdedor.c1.deviceNew.photo;

import cc.evdedor.c1.deviceNew.main.TakePhotoResponse;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PhotoApi {
    //拍照
    @POST("api/v1/albums/photos/take")
    Observable<HttpResponse<TakePhotoResponse>> takePhoto();

    //下载照片
    @GET
    @Streaming
    Observable<ResponseBody> downloadPhoto(@Url String url);

}
