/*
 * Declares Retrofit endpoints returning RxJava Singles. One reads the latest firmware package for
 * a device model under api/mpk-release; the others call api/v1 and front/v1 paths for the flash
 * check, restore, restore state, file upload and c8version.
 */
package cc.evdedor.c1.device.systemFw;

import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SystemFwApi {

    @GET("api/mpk-release/sysfw-mpkg/{model}/latest")
    Single<HttpResponse<SystemFwResponseData>> latestSystemFw(@Path("model") String deviceType);

    @POST("api/v1/c1/checkflash")
    Single<C8HttpResponse> checkFlash();

    @POST("api/v1/c1/restore")
    Single<C8HttpResponse> restoreDevice();

    @GET("api/v1/c1/getrestorestate")
    Single<C8RestoreStateHttpResponse> getRestoreState();

    /**
     * The file is sent as the raw request body, and its target path goes as the query parameter
     * "path".
     */
    @POST("front/v1/uploadfile")
    Single<C8HttpResponse> uploadFile(@Body RequestBody file, @Query("path") String path);

    @GET("api/v1/get/c8version")
    Single<C8VersionHttpResponse> c8version();
}
