package cc.evdedor.c1.deviceNew.log;

import cc.evdedor.c1.device.data.DeviceLogFromDevice;
import cc.evdedor.c1.device.data.DeviceLogFromWeb;
import cc.evdedor.c1.device.data.UpgradeLog;
import cc.evdedor.c1.device.data.UploadDeviceUpgradeLogReq;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * desc : 设备错误日志
 */

public interface DeviceLogApi {

    //获取设备的错误日志（mcu，app等）
    @GET("api/v1/device/error/logs")
    Observable<HttpResponse<DeviceLogFromDevice>> getLogsFromDevice(@Query("timestamp") String lastTimestamp,
                                                                    @Query("md5") String lastMd5);

    //向网站存储设备的错误日志
    @POST("api/my/devices/{deviceId}/log/stash")
    Observable<HttpResponse> postDeviceLogsToWeb(@Path("deviceId") String deviceId, @Body DeviceLogFromDevice deviceLogFromDevice);

    //从web获取设备的最新一次的错误日志信息
    @GET("api/my/devices/{deviceId}/log/latest")
    Observable<HttpResponse<DeviceLogFromWeb>> getDeviceLatestLogFromWeb(@Path("deviceId") String deviceId);


    //拉取设备的升级日志
    @GET("/api/v1/device/upgrade/logs")
    Observable<HttpResponse<List<UpgradeLog>>> getDeviceUpgradeLogsFromDevice();

    //上报设备升级日志到服务器
    @POST("/api/device/mpk-upgraded-logs/backup")
    Observable<HttpResponse> uploadDeviceUpgradeLogsToWeb(@Body UploadDeviceUpgradeLogReq req);
}
