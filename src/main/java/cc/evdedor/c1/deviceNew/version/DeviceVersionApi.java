/*
 * Declares the Retrofit endpoints for firmware version lookup, update checks and device serial
 * numbers; each call returns an Observable of an HttpResponse wrapping its payload type.
 */
package cc.evdedor.c1.deviceNew.version;

import cc.evdedor.c1.device.data.DeviceUpdateResponseData;
import cc.evdedor.c1.device.data.DeviceVersionReq;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c2.business.version.GetLatestVersionResp;
import cc.evdedor.c2.business.version.GetSnResp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceVersionApi {

    //获取mpk的最新版本信息
    @GET("api/mpk-release/latest")
    Observable<HttpResponse<DeviceLatestVersionRespData>> getDeviceLatestVersionFromWeb();

    //检查新版本
    @POST("api/mpk-release/check-update")
    Observable<HttpResponse<DeviceUpdateResponseData>> getDeviceUpdateFromWeb(@Body DeviceVersionReq req);

    /**
     * Sends the device id as the uuid query parameter, while getLatestVersion sends it as device.
     */
    @GET("api/device/c2/get-sn")
    Observable<HttpResponse<GetSnResp>> getDeviceSn(@Query("uuid")String deviceId);

    // 获取最新版本
    @GET("api/device/c2/get-latest-version")
    Observable<HttpResponse<GetLatestVersionResp>> getLatestVersion(@Query("device") String deviceId);
}
