/*
 * Declares the Retrofit endpoints for device diagnosis: fetching the diagnosis list and firmware
 * version, running one diagnosis item by its own URL, streaming a download and posting an upload
 * for speed tests, and posting a finished report. DiagnoseRepository picks the base URL and HTTP
 * client for each call.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.device.systemFw.C8VersionHttpResponse;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DiagnoseApi {

    /**
     * 获取诊断列表项
     */
    @GET("api/v1/c1/getdiagnoselist")
    Observable<DiagnoseListResponse> getDiagnoseList();

    /**
     * 获得诊断结果
     */
    @GET
    Observable<DiagnoseItemResponse> diagnose(@Url String url);

    /**
     * 获取诊断数据
     */
    @GET
    Observable<Response<ResponseBody>> diagnose1(@Url String url);


    @Streaming
    @GET("front/v1/diagnosedownload")
    Observable<ResponseBody> downloadFileToTestSpeed();

    /**
     * The leading slash makes Retrofit resolve this path, and the report path below, from the host
     * root, dropping any path in the base URL.
     */
    @POST("/front/v1/diagnoseupload")
    Observable<C8HttpResponse> uploadFileToTestSpeed(@Body RequestBody file);

    @Headers({
            "Accept: */*",
            "Cache-control: no-cache"
    })
    @POST("/api/my/devices/general-report/stash")
    Observable<HttpResponse<DiagnoseUploadResp>> uploadDiagnoseToWeb(@Body DiagnoseUploadReq req);

    @GET("api/v1/get/c8version")
    Single<C8VersionHttpResponse> c8version();

}
