package cc.evdedor.c1.deviceNew.net;

import cc.evdedor.c1.device.data.AuthorizationResponse;
import cc.evdedor.c1.device.data.AuthorizationStatus;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.data.RecordVideoReq;
import cc.evdedor.c1.deviceNew.connection.AudioAuthResp;
import cc.evdedor.c1.deviceNew.main.RecordVideoResp;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the device's own HTTP server; the base URL and client come from the
 * repositories.
 */
public interface DeviceApi {

    //设备基本信息
    @GET("api/v1/device/base/info")
    Single<HttpResponse<DeviceBaseInfo>> getDeviceBaseInfo();

    /**
     * Hands the device the phone's clock: Unix seconds and the time zone offset in hours.
     */
    @GET("api/v1/device/info")
    Single<HttpResponse<DeviceEntity>> getCurrentDevice(@Query("timestamp") String timestamp, @Query("timezone") int timezoneOffsetHour);

    //是否需要授权
    @GET("api/v1/device/authorization/status")
    Single<HttpResponse<AuthorizationStatus>> getAuthorizationStatus();

    //请求授权
    @POST("api/v1/device/authorization")
    Single<HttpResponse<AuthorizationResponse>> requestAuthorization();

    //生成声波授权码
    @POST("api/v1/device/authorization/audio/code")
    Single<HttpResponse> generateAudioAuthCode();

    //声波授权码连接
    @POST("api/v1/device/authorization/audio/connect")
    Single<HttpResponse<AudioAuthResp>> audioAuthCodeConnect(@Query("code") String code);

    //录像
    @POST("api/v1/albums/videos/record")
    Single<HttpResponse<RecordVideoResp>> recordVideo(@Body RecordVideoReq req);

    /**
     * Retrofit leaves out a parameter passed as null, so only the given ones are sent.
     */
    @POST("api/v1/device/calibration")
    Observable<HttpResponse> calibration(@Query("action") String action, @Query("pitch") Float pitch, @Query("yaw") Float yaw, @Query("roll") Float roll);
}
