package cc.evdedor.c1.deviceNew.obd;

import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * OBD requests sent straight to the device; the base URL is supplied by ObdRepository.
 */
public interface ObdApi {

    //获取obd连接信息
    @GET("api/v1/device/obd/connection")
    Observable<HttpResponse<ObdConnectionInfoResp>> getObdConnectionInfo();

    //扫描obd设备
    @GET("api/v1/device/obd/scan")
    Observable<HttpResponse<ObdScanResp>> scanObd();

    //连接obd设备
    @POST("api/v1/device/obd/connect")
    Observable<HttpResponse> connectObd(@Body ObdDevice obdDevice);
}
