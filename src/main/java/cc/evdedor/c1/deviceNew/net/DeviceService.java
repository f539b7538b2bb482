package cc.evdedor.c1.deviceNew.net;

import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter;
import cc.evdedor.c1.device.adas.settings.CarSeriesConfigRespData;
import cc.evdedor.c1.device.adas.settings.CarSeriesRespData;
import cc.evdedor.c1.device.data.AuthorizationResponse;
import cc.evdedor.c1.device.data.AuthorizationStatus;
import cc.evdedor.c1.device.data.ClearCacheCommand;
import cc.evdedor.c1.device.data.DeleteFileParameter;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.data.DeviceFileResponse;
import cc.evdedor.c1.device.data.DeviceLogFromDevice;
import cc.evdedor.c1.device.data.DeviceLogFromWeb;
import cc.evdedor.c1.device.data.DeviceUpdateResponseData;
import cc.evdedor.c1.device.data.DeviceVersionReq;
import cc.evdedor.c1.device.data.DurationOfStayStill;
import cc.evdedor.c1.device.data.RecordVideoReq;
import cc.evdedor.c1.device.data.SettingsReq;
import cc.evdedor.c1.device.data.Storage;
import cc.evdedor.c1.device.data.UpgradeLog;
import cc.evdedor.c1.device.data.UploadDeviceUpgradeLogReq;
import cc.evdedor.c1.device.settings.SettingsResponse;
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit endpoints used by DevicesRemoteRepository: the device's server (the api/v1 paths) and,
 * on a client for the server's base URL, the vehicle, release and log endpoints.
 */
public interface DeviceService {

    //请求授权
    @POST("api/v1/device/authorization")
    Single<HttpResponse<AuthorizationResponse>> requestAuthorization();

    //是否需要授权
    @GET("api/v1/device/authorization/status")
    Single<HttpResponse<AuthorizationStatus>> getAuthorizationStatus();

    //清除授权记录
    @POST("api/v1/device/authorization/history/clear")
    Completable clearAuthorizationHistory();

    /**
     * Same call as DeviceApi.getCurrentDevice. The offset is a whole number of hours, so a zone
     * such as +5:30 cannot be sent exactly.
     */
    @GET("api/v1/device/info")
    Single<HttpResponse<DeviceEntity>> getCurrentDevice(@Query("timestamp") String timestamp, @Query("timezone") int timezoneOffsetHour);

    //拍照
    @POST("api/v1/albums/photos/take")
    Single<HttpResponse<TakePhotoResponse>> takePhoto();

    //下载照片
    @GET
    @Streaming
    Single<ResponseBody> downloadPhoto(@Url String url);

    //录像
    @POST("api/v1/albums/videos/record")
    Single<HttpResponse> recordVideo(@Body RecordVideoReq req);

    //设备设置
    @GET("api/v1/device/settings")
    Single<HttpResponse<SettingsResponse>> getDeviceSettings();

    /**
     * Same path as the GET above; only the HTTP method tells the device to write rather than read.
     * The reply has the same type as the read.
     */
    @POST("api/v1/device/settings")
    Single<HttpResponse<SettingsResponse>> setDeviceSettings(@Body SettingsReq req);

    //恢复出厂设置
    @POST("api/v1/device/settings/factory")
    Completable factorySettings();

    //重启设备
    @POST("api/v1/device/restart")
    Completable restartDevice();

    //ADAS设置
    @GET("api/v1/adas/settings")
    Single<HttpResponse<SettingsResponse>> getAdasSettings();

    /**
     * As with device settings, GET reads and POST writes on one path.
     */
    @POST("api/v1/adas/settings")
    Single<HttpResponse<SettingsResponse>> setAdasSettings(@Body SettingsReq req);

    /**
     * Retrofit leaves out a parameter passed as null, so only the given ones are sent.
     */
    @POST("api/v1/device/calibration")
    Completable setCalibrationResult(@Query("action") String action, @Query("pitch") Float pitch, @Query("yaw") Float yaw, @Query("roll") Float roll);

    //校准时需要静止的时长
    @GET("api/v1/device/calibration/duration")
    Single<HttpResponse<DurationOfStayStill>> durationOfStayStill();

    //存储卡
    @GET("api/v1/device/storage")
    Single<HttpResponse<Storage>> getStorage();

    //初始化(格式化)存储卡
    @POST("api/v1/device/storage/format")
    Single<HttpResponse<Object>> initSdcard();

    //清除模块缓存
    @POST("api/v1/device/cache/clear")
    Completable clearCache(@Body ClearCacheCommand command);

    //上传升级包
    @Multipart
    @POST("api/v1/device/upgrade/package")
    Single<HttpResponse> upgradePackage(@Part MultipartBody.Part file);

    //拉取设备的升级日志
    @GET("api/v1/device/upgrade/logs")
    Single<HttpResponse<List<UpgradeLog>>> deviceUpgradeLogs();

    //获取设备的错误日志
    @GET("api/v1/device/error/logs")
    Single<HttpResponse<DeviceLogFromDevice>> getLogsFromDevice(@Query("timestamp") String lastTimestamp, @Query("md5") String lastMd5);

    /**
     * The album listing; data is an album entry whose medias are the files.
     */
    @GET("api/v1/albums/medias/lists")
    Single<HttpResponse<DeviceFileResponse>> files(@Query("album") String album, @Query("mediaType") String mediaType, @Query("orderBy") String orderBy, @Query("order") String order, @Query("timeSince") String timeSince);

    /**
     * The reply is a raw HttpResponse, so its data is not typed.
     */
    @POST("api/v1/albums/medias/deletes")
    Single<HttpResponse> delete(@Body DeleteFileParameter parameter);

    // 以下为服务器接口

    @GET("api/vehicle/brands")
    Single<HttpResponse<List<CarBrandWithCharacter>>> getCarBrand();

    /**
     * These server endpoints need a Retrofit built on the server's base URL. Built on the device's
     * URL, they would go to the device. The int id is written into the path as text.
     */
    @GET("api/vehicle/brands/{brandId}/series")
    Single<HttpResponse<CarSeriesRespData>> getCarSeries(@Path("brandId") int brandId);

    @GET("api/vehicle/series/{seriesId}")
    Single<HttpResponse<CarSeriesConfigRespData>> getCarSeriesConfig(@Path("seriesId") int seriesId);

    /**
     * The upgrade-log backup path below starts with "/", unlike its neighbours. Retrofit resolves
     * such a path from the host root and drops any path part of the base URL.
     */
    @POST("api/mpk-release/check-update")
    Single<HttpResponse<DeviceUpdateResponseData>> checkDeviceUpdate(@Body DeviceVersionReq req);

    //上报设备升级日志到服务器
    @POST("/api/device/mpk-upgraded-logs/backup")
    Single<HttpResponse> uploadDeviceUpgradeLogs(@Body UploadDeviceUpgradeLogReq req);

    //从web获取设备的最新一次的错误日志信息
    @GET("api/my/devices/{deviceId}/log/latest")
    Single<HttpResponse<DeviceLogFromWeb>> getDeviceLatestLogFromWeb(@Path("deviceId") String deviceId);

    //向网站存储设备的错误日志
    @POST("api/my/devices/{deviceId}/log/stash")
    Single<HttpResponse> postDeviceLogsToWeb(@Path("deviceId") String deviceId, @Body DeviceLogFromDevice deviceLogFromDevice);
}
