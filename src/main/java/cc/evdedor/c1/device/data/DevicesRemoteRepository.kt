/*
 * Wraps the dashcam's local HTTP API and a cloud API behind RxJava types. Device calls go through
 * deviceService, built once in init. Its client adds a "uid" header to every request and uses
 * 20-second timeouts. A few calls build a one-off client with the same interceptors but longer
 * timeouts. Cloud calls go to C1_BASE_URL through RetrofitUtil with the mobile client. Settings
 * writes funnel through setDeviceSettings or setAdasSettings, which turn a nonzero response code
 * into an error. Many device calls subscribe on the io scheduler; the rest return the service's
 * stream untouched, so the caller picks the thread.
 */
package cc.evdedor.c1.device.data

import android.content.Context
import android.content.res.Resources

import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.TimeUtil
import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter
import cc.evdedor.c1.device.adas.settings.CarSeriesConfigRespData
import cc.evdedor.c1.device.adas.settings.CarSeriesRespData
import cc.evdedor.c1.device.data.SettingsReq.Settings
import cc.evdedor.c1.device.data.SettingsReq.SubSetting
import cc.evdedor.c1.device.settings.SettingsResponse
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse
import cc.evdedor.c1.deviceNew.net.DeviceService
import cc.evdedor.c1.deviceNew.net.UidHelper
import cc.evdedor.c1.net.Device401Interceptor
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.net.OkHttpClientFactory
import cc.evdedor.c1.net.ProgressRequestBody
import cc.evdedor.c1.net.RetrofitUtil

import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * As an injected singleton, one deviceService and its client are shared by every caller that
 * receives this repository.
 */
@Singleton
class DevicesRemoteRepository @Inject constructor(context: Context) {

    /**
     * These strings are sent as the names of Settings and SubSetting entries. The public ones are
     * readable by other classes that build or parse the same keys.
     */
    companion object {
        private const val TAG = "DevicesRemote"
        private const val RECORD_VOICE = "record_voice"
        private const val RESOLUTION = "resolution"
        private const val VOLUME_OF_SPEAKER = "speaker_volume"
        private const val AUTO_BRIGHTNESS = "auto_brightness"
        const val SCREEN_MODE = "screen_mode"
        private const val OPERATION_SOUND = "operation_sound"
        private const val STARTUP_SOUND = "startup_sound"
        private const val VOICE_CONTROL = "voice_control"
        private const val WATERMARK = "watermark"
        private const val PARKING_MONITOR = "park_monitor"
        private const val CAR_TYPE = "car_type"
        const val CAR_BRAND = "car_brand"
        const val CAR_SERIES = "car_series"
        const val CAR_WIDTH = "car_width"
        private const val ADAS_VOLUME = "adas_volume"
        private const val DEVICE_POSITION = "device_position"
        private const val TIME_LAPSE = "time_lapse"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        private const val BRIGHTNESS = "brightness"
        private const val RECORD_DURATION = "record_duration"
    }

    /**
     * The header interceptor reads this on each request for the life of the singleton, so the
     * application context is kept rather than the caller's context.
     */
    private val applicationContext: Context
    private val resources: Resources

    private val deviceService: DeviceService

    /**
     * applicationContext is assigned before the interceptor lambda is created, and the lambda only
     * reads it when a request is made.
     */
    init {
        applicationContext = context.applicationContext
        resources = context.resources

        // UidHelper.getUid is called inside the interceptor, so the header value is fetched anew
        // on each request rather than fixed at construction.
        deviceService = Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        chain.proceed(
                            chain.request().newBuilder()
                                .addHeader(
                                    "uid",
                                    UidHelper.getUid(applicationContext)
                                )
                                .build()
                        )
                    }
                    .addNetworkInterceptor(Device401Interceptor())
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .build()
            )
            .baseUrl(WebConstant.DEVICE_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(DeviceService::class.java)
    }

    /**
     * Builds a fresh Retrofit and client on every call, with 30-second timeouts instead of 20,
     * then emits response.data.success.
     */
    fun requestAuthorization(): Single<Boolean> {
        return Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        chain.proceed(
                            chain.request().newBuilder()
                                .addHeader(
                                    "uid",
                                    UidHelper.getUid(applicationContext)
                                )
                                .build()
                        )
                    }
                    .addNetworkInterceptor(Device401Interceptor())
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .build()
            )
            .baseUrl(WebConstant.DEVICE_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(DeviceService::class.java)
            .requestAuthorization()
            .subscribeOn(Schedulers.io())
            .map { response ->
                response.data.success
            }
    }

    /**
     * Emits only the need_authorized flag from the response data.
     */
    fun getAuthorizationStatus(): Single<Boolean> {
        return deviceService.getAuthorizationStatus()
            .subscribeOn(Schedulers.io())
            .map { response ->
                response.data.need_authorized
            }
    }

    /**
     * The timestamp is whole seconds, so 12345678 ms becomes "12345". It is sent with the timezone
     * offset from TimeUtil.
     */
    fun getCurrentDevice(): Single<DeviceEntity> {
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val timezoneOffsetHour = TimeUtil.getTimezoneOffsetHour()
        return deviceService.getCurrentDevice(timestamp, timezoneOffsetHour)
            .subscribeOn(Schedulers.io())
            .map { response ->
                Logger.i(TAG, "getCurrentDevice:${Gson().toJson(response)}")
                // The whole response is logged as JSON before only its data is passed on.
                response.data
            }
    }

    /**
     * Returned as is, with no scheduler and the full HttpResponse, so the caller must check the
     * code and choose the thread.
     */
    fun takePhoto(): Single<HttpResponse<TakePhotoResponse>> {
        return deviceService.takePhoto()
    }

    fun downloadPhoto(url: String): Single<ResponseBody> {
        return deviceService.downloadPhoto(url)
    }

    /**
     * The op value is wrapped in RecordVideoReq unchanged, and the full response is returned for
     * the caller to inspect.
     */
    fun recordVideo(op: Int): Single<HttpResponse<*>> {
        return deviceService.recordVideo(RecordVideoReq(op)).subscribeOn(Schedulers.io())
    }

    fun getDeviceSettings(): Single<SettingsResponse> {
        return deviceService.getDeviceSettings()
            .subscribeOn(Schedulers.io())
            .map { response ->
                response.data
            }
    }

    /**
     * Sends exactly one Settings entry per request. A code of 0 completes; any other code fails
     * with IllegalArgumentException, so code 3 gives the message "code:3". subscribeOn after
     * flatMapCompletable still moves the request itself onto io.
     */
    private fun setDeviceSettings(
        parameter: String,
        value: Int,
        subSettings: MutableList<SubSetting?>?
    ): Completable {
        val params = SettingsReq()
        params.settings.add(Settings(parameter, value, subSettings))

        return deviceService.setDeviceSettings(params)
            .flatMapCompletable { response ->
                if (response.code == 0) {
                    Completable.complete()
                } else {
                    Completable.error(IllegalArgumentException("code:" + response.code))
                }
            }
            .subscribeOn(Schedulers.io())
    }

    //是否录音
    fun setRecordVoice(enable: Boolean): Completable {
        // The device expects 1 for on and 0 for off, not a boolean.
        val value = if (enable) 1 else 0
        return setDeviceSettings(RECORD_VOICE, value, null)
    }

    //分辨率
    fun setResolution(resolution: Int): Completable {
        return setDeviceSettings(RESOLUTION, resolution, null)
    }

    //设置扬声器音量
    fun setVolumeOfSpeaker(volume: Int): Completable {
        return setDeviceSettings(VOLUME_OF_SPEAKER, volume, null)
    }

    //设置自动亮度和亮度
    fun setBrightness(brightness: Int): Completable {
        // Brightness travels as a sub-setting under auto_brightness with the parent value 0. For
        // example, setBrightness(60) sends auto_brightness=0 with brightness=60.
        val subSettings = ArrayList<SubSetting?>(1)
        subSettings.add(SubSetting(BRIGHTNESS, brightness))
        return setDeviceSettings(AUTO_BRIGHTNESS, 0, subSettings)
    }

    /* 控制设备功能：
            1：开启工作
            0：关闭工作 */
    fun setDevice(name: String, enable: Boolean): Completable {
        // name is passed straight through as the parameter key, so the caller must supply a key
        // the device accepts.
        return setDeviceSettings(name, if (enable) 1 else 0, null)
    }

    //延时摄影
    fun setTimeLapse(enable: Boolean): Completable {
        // Time lapse is nested under park_monitor with the parent fixed at 1. Disabling still
        // sends park_monitor=1, with time_lapse=0.
        val subSettings = ArrayList<SubSetting?>(1)
        subSettings.add(SubSetting(TIME_LAPSE, if (enable) 1 else 0))
        return setDeviceSettings(PARKING_MONITOR, 1, subSettings)
    }

    //屏幕模式
    fun setScreenMode(
        enable: Boolean,
        startTime: Int?,
        endTime: Int?
    ): Completable {
        // Sub-settings are attached only when both times are given. For example, (true, 480, null)
        // sends screen_mode=1 alone and leaves the times unchanged on the request.
        var subSettings: MutableList<SubSetting?>? = null
        if (startTime != null && endTime != null) {
            subSettings = ArrayList()
            subSettings.add(SubSetting(START_TIME, startTime))
            subSettings.add(SubSetting(END_TIME, endTime))
        }

        return setDeviceSettings(SCREEN_MODE, if (enable) 1 else 0, subSettings)
    }

    //设置停车监控
    fun setRecordDuration(recordDuration: Int): Completable {
        // Record duration is also nested under park_monitor with the parent fixed at 1, just like
        // time lapse, so both writes send the parent as on.
        val subSettings = ArrayList<SubSetting?>(1)
        subSettings.add(SubSetting(RECORD_DURATION, recordDuration))
        return setDeviceSettings(PARKING_MONITOR, 1, subSettings)
    }

    /**
     * Logs the full storage response as JSON, then emits only its data.
     */
    fun getStorage(): Single<Storage> {
        return deviceService.getStorage()
            .subscribeOn(Schedulers.io())
            .map { storageHttpResponse ->
                Logger.i(TAG, "storage:${Gson().toJson(storageHttpResponse)}")
                storageHttpResponse.data
            }
    }

    /**
     * This call and the next two are returned straight from the service, without a scheduler or
     * any response-code check.
     */
    fun factorySettings(): Completable {
        return deviceService.factorySettings()
    }

    fun clearAuthorizationHistory(): Completable {
        return deviceService.clearAuthorizationHistory()
    }

    fun restartDevice(): Completable {
        return deviceService.restartDevice()
    }

    /**
     * map runs before subscribeOn here, but the subscription still starts on io, so the order
     * makes no difference to threading.
     */
    fun getAdasSettings(): Single<SettingsResponse> {
        return deviceService.getAdasSettings().map { response ->
            response.data
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Unlike setDeviceSettings, this returns the whole HttpResponse on success. It reports a
     * nonzero code by throwing IllegalStateException inside map, which Rx delivers as onError.
     */
    private fun setAdasSettings(
        settings: String,
        value: Int,
        subSettings: MutableList<SubSetting?>?
    ): Single<HttpResponse<SettingsResponse>> {
        val params = SettingsReq()
        params.settings.add(Settings(settings, value, subSettings))
        return deviceService.setAdasSettings(params)
            .map { settingsResponseHttpResponse ->
                if (settingsResponseHttpResponse.code != 0) {
                    throw IllegalStateException("code: ${settingsResponseHttpResponse.code}")
                }
                settingsResponseHttpResponse
            }
            .subscribeOn(Schedulers.io())
    }

    //ADAS相关开关
    fun setAlarm(name: String, enable: Boolean): Single<HttpResponse<SettingsResponse>> {
        // name is the raw ADAS key; true and false become 1 and 0.
        return setAdasSettings(name, if (enable) 1 else 0, null)
    }

    /**
     * The parent setting is always sent with value 1, and exactly one sub-setting carries the new
     * value.
     */
    fun setAdasSubSetting(
        settingName: String, subName: String, value: Int
    ): Single<HttpResponse<SettingsResponse>> {
        return setAdasSettings(
            settingName, 1,
            arrayListOf(SubSetting(subName, value))
        )

    }

    /**
     * No scheduler is applied; only data.duration is emitted.
     */
    fun getDurationOfStayStill(): Single<Int> {
        return deviceService.durationOfStayStill()
            .map { response -> response.data.duration }
    }

    /**
     * A base URL without a trailing slash gains one, because Retrofit rejects base URLs that do
     * not end in "/". A new Retrofit instance is requested on each call.
     */
    fun getCarBrand(): Single<HttpResponse<List<CarBrandWithCharacter>>> {
        var url = WebConstant.C1_BASE_URL
        if (!url.endsWith("/")) url += "/"

        return RetrofitUtil.getRetrofitInstance(url, OkHttpClientFactory.mobileOkHttpClient())
            .create(DeviceService::class.java).carBrand
    }

    /**
     * newBuilder copies the mobile client's configuration, and only the three timeouts are
     * overridden to 20 seconds for this request.
     */
    fun getCarSeries(carBrandId: Int): Single<HttpResponse<CarSeriesRespData>> {
        var url = WebConstant.C1_BASE_URL
        if (!url.endsWith("/")) url += "/"

        return RetrofitUtil
            .getRetrofitInstance(url, OkHttpClientFactory.mobileOkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
            )
            .create(DeviceService::class.java)
            .getCarSeries(carBrandId)
    }

    /**
     * Brand and series each carry both an id and a name, while width carries only a number. They
     * are nested under car_type with the parent value fixed at 1.
     */
    fun setDetailCarInfo(
        brandId: Int, brandName: String?, seriesId: Int, seriesName: String?, width: Int
    ): Single<HttpResponse<SettingsResponse>> {
        return setAdasSettings(
            CAR_TYPE, 1,
            arrayListOf(
                SubSetting(CAR_BRAND, brandId, brandName),
                SubSetting(CAR_SERIES, seriesId, seriesName),
                SubSetting(CAR_WIDTH, width)
            )
        )
    }

    /**
     * Same URL normalisation and mobile client as getCarBrand, keyed by the series id.
     */
    fun getCarSeriesConfig(
        carSeriesId: Int
    ): Single<HttpResponse<CarSeriesConfigRespData>> {
        var url = WebConstant.C1_BASE_URL
        if (!url.endsWith("/")) url += "/"

        return RetrofitUtil.getRetrofitInstance(url, OkHttpClientFactory.mobileOkHttpClient())
            .create(DeviceService::class.java).getCarSeriesConfig(carSeriesId)
    }

    /**
     * Here carType itself becomes the car_type value, with no sub-settings, unlike
     * setDetailCarInfo, which always sends 1.
     */
    fun setCarType(carType: Int): Single<HttpResponse<SettingsResponse>> {
        return setAdasSettings(CAR_TYPE, carType, null)
    }

    fun setDevicePosition(position: Int): Single<HttpResponse<SettingsResponse>> {
        return setAdasSettings(DEVICE_POSITION, position, null)
    }

    /**
     * The module list, null included, is wrapped unchanged in ClearCacheCommand.
     */
    fun clearCache(modules: List<String>?): Completable {
        return deviceService.clearCache(ClearCacheCommand(modules))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Returns the full response on io, so the caller checks the code.
     */
    fun initSdcard(): Single<HttpResponse<Any>> {
        return deviceService.initSdcard().subscribeOn(Schedulers.io())
    }

    fun upgradePackage(
        filePath: String?, listener: ProgressRequestBody.ProgressListener?
    ): Single<HttpResponse<*>> {
        // The raw file becomes the body, and ProgressRequestBody wraps it so the listener is told
        // of upload progress.
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath))
        val requestBody = ProgressRequestBody(body, listener)
        // The file name is URL-encoded as UTF-8, so "fw 1.bin" becomes "fw+1.bin". If encoding
        // fails, the plain name from FileUtil is kept.
        var fileName: String = FileUtil.getSimpleFileName(filePath!!)
        try {
            fileName = URLEncoder.encode(fileName, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The device receives the file under the form field "package".
        val file: MultipartBody.Part =
            MultipartBody.Part.createFormData("package", fileName, requestBody)

        // A dedicated client with 60-second timeouts is built for each upload, with the same uid
        // header and network interceptor as deviceService.
        return Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        chain.proceed(
                            chain.request().newBuilder()
                                .addHeader(
                                    "uid",
                                    UidHelper.getUid(applicationContext)
                                )
                                .build()
                        )
                    }
                    .addNetworkInterceptor(Device401Interceptor())
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .build()
            )
            .baseUrl(WebConstant.DEVICE_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(DeviceService::class.java)
            .upgradePackage(file)
    }

    /**
     * The request is logged as JSON before it is sent to the cloud update endpoint.
     */
    fun checkDeviceUpdate(
        device: String?,
        public_key_md5: String?,
        mpk_id: String?
    ): Single<HttpResponse<DeviceUpdateResponseData>> {
        var url = WebConstant.C1_BASE_URL
        if (!url.endsWith("/")) url += "/"

        val request = DeviceVersionReq(device, public_key_md5, mpk_id)
        Logger.i(TAG, "checkDeviceUpdate-req:${Gson().toJson(request)}")
        return RetrofitUtil.getRetrofitInstance(url, OkHttpClientFactory.mobileOkHttpClient())
            .create(DeviceService::class.java)
            .checkDeviceUpdate(request)
    }

    /**
     * Reads the upgrade history from the device itself, with no scheduler.
     */
    fun deviceUpgradeLogs(): Single<HttpResponse<List<UpgradeLog>>> {
        return deviceService.deviceUpgradeLogs()
    }

    //上报升级日志
    fun uploadDeviceUpgradeLogs(upgradeLogList: List<UpgradeLog>): Single<HttpResponse<*>> {
        var url = WebConstant.C1_BASE_URL
        if (!url.endsWith("/")) url += "/"
        val firstUpgradeLog: UpgradeLog = upgradeLogList[0]
        val logsStr = Gson().toJson(upgradeLogList)
        val uploadDeviceUpgradeLogReq = UploadDeviceUpgradeLogReq(
            firstUpgradeLog.mpkg_md5, firstUpgradeLog.device, firstUpgradeLog.mpk_id_from,
            firstUpgradeLog.mpk_id_to, firstUpgradeLog.upgraded_ts,
            firstUpgradeLog.finished_ts, firstUpgradeLog.success, logsStr
        )
        return RetrofitUtil.getRetrofitInstance(url, OkHttpClientFactory.mobileOkHttpClient())
            .create(DeviceService::class.java)
            .uploadDeviceUpgradeLogs(uploadDeviceUpgradeLogReq)
    }

    /**
     * Fixed query arguments are passed to files(). Only response.data.medias is emitted, with no
     * scheduler.
     */
    fun playbackVideos(): Single<List<DeviceFileResponse>> {
        return deviceService.files(null, "video", "createdTime", "asc", "7200")
            .map { response -> response.data.medias }
    }

    /**
     * A zero code completes through an inline CompletableSource. Any other code fails with
     * IllegalStateException carrying response.error as its message.
     */
    fun delete(fileIds: List<String>?): Completable {
        val parameter = DeleteFileParameter()
        parameter.medias = fileIds
        return deviceService.delete(parameter).subscribeOn(Schedulers.io())
            .flatMapCompletable { response ->
                if (response.code == 0) {
                    CompletableSource { observer -> observer.onComplete() }
                } else {
                    Completable.error(IllegalStateException(response.error))
                }
            }
    }

    /**
     * Fetches the latest log record the cloud holds for this device id.
     */
    fun getDeviceLatestLogFromWeb(deviceId: String?): Single<HttpResponse<DeviceLogFromWeb>> {
        var url = WebConstant.C1_BASE_URL
        if (!url.endsWith("/")) url += "/"

        return RetrofitUtil.getRetrofitInstance(url, OkHttpClientFactory.mobileOkHttpClient())
            .create(DeviceService::class.java)
            .getDeviceLatestLogFromWeb(deviceId)
    }

    /**
     * timestamp and md5 are forwarded to the device unchanged.
     */
    fun getLogsFromDevice(timestamp: String?, md5: String?): Single<HttpResponse<DeviceLogFromDevice>> {
        return deviceService.getLogsFromDevice(timestamp, md5)
    }

    /**
     * Posts a log fetched from the device to the cloud, under the given device id.
     */
    fun postDeviceLogsToWeb(
        deviceId: String?,
        deviceLogFromDevice: DeviceLogFromDevice?
    ): Single<HttpResponse<*>> {
        var url = WebConstant.C1_BASE_URL
        if (!url.endsWith("/")) url += "/"
        return RetrofitUtil.getRetrofitInstance(url, OkHttpClientFactory.mobileOkHttpClient())
            .create(DeviceService::class.java)
            .postDeviceLogsToWeb(deviceId, deviceLogFromDevice)
    }

    /**
     * Writes adas_volume as a plain ADAS setting with no sub-settings.
     */
    fun setVolume(volume: Int): Single<HttpResponse<SettingsResponse>> {
        return setAdasSettings(ADAS_VOLUME, volume, null)
    }

    /**
     * All four calibration arguments are sent as null.
     */
    fun baseCalibrationCompleted(): Completable {
        return deviceService.setCalibrationResult(null, null, null, null)
    }

    /**
     * Only pitch and yaw are filled; the first and last arguments stay null.
     */
    fun setAdvancedCalibrationResult(pitch: Float, yaw: Float): Completable {
        return deviceService.setCalibrationResult(null, pitch, yaw, null)
    }

    fun isWebSocketConnected(): Boolean {
        return false
    }

}
