/*
 * Fronts device access for the app. Most calls pass straight to DevicesRemoteRepository, while
 * device lists, device records and upgrade-version records go to DAOs of AppDatabase. Only some
 * methods add subscribeOn(Schedulers.io()); the rest return the inner Single or Completable
 * untouched, so the caller or the inner source sets their thread. Being @Singleton, one instance
 * holds the current deviceId and deviceEntity, which getDevice fills on success and every other
 * injected user then reads. postDeviceLogsToWeb chains several remote calls: it passes the web's
 * latest log record to the device and sends the device's logs back to the web.
 */
package cc.evdedor.c1.device.data

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.data.AppDatabase
import cc.evdedor.c1.device.settings.SettingsResponse
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.net.ProgressRequestBody

import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.ResponseBody

/**
 *  设备列表数据仓库。
 */
@Singleton
class DevicesRepository @Inject constructor(
    private val remoteRepository: DevicesRemoteRepository,
    private val appDatabase: AppDatabase
) {
    /**设备连接状态**/
    val isWebSocketConnected: Boolean
        get() = remoteRepository.isWebSocketConnected()

    /**设备授权状态**/
    val authorizationStatus: Single<Boolean>
        get() = remoteRepository.getAuthorizationStatus()

    //请求授权
    fun requestAuthorization(): Single<Boolean> {
        // Returns the remote Single as-is with no scheduler, unlike getDevice.
        return remoteRepository.requestAuthorization()
    }

    /**获取设备列表**/
    val devices: Single<List<DeviceEntity>>
        get() = appDatabase.deviceDao().loadDevices()

    //删除设备
    fun removeDevice(deviceEntity: DeviceEntity): Completable {
        // Subscribes on the IO pool so the Room delete runs off the calling thread. The
        // Completable completes or errors as the DAO reports.
        return appDatabase.deviceDao().delete(deviceEntity)
            .subscribeOn(Schedulers.io())
    }

    //当前连接设备id
    var deviceId = ""
        get() = field
        /**
         * With a private setter, only getDevice changes this. It stays the empty string until a
         * getDevice subscription succeeds, and it keeps the last value if a later fetch fails.
         */
        private set

    //当前连接设备参数
    var deviceEntity: DeviceEntity? = null
        get() = field
        /**
         * Null until the first successful getDevice. It holds the same object whose deviceID went
         * into deviceId, so the two stay in step.
         */
        private set

    //获取当前设备
    fun getDevice(): Single<DeviceEntity> {
        // The fetch runs on Schedulers.io(). The cache below is written only when a subscriber is
        // attached and the Single succeeds, so calling getDevice without subscribing changes
        // nothing.
        return remoteRepository.getCurrentDevice()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { deviceEntity ->
                deviceId = deviceEntity.deviceID
                // Both fields are set in doOnSuccess before the value reaches the subscriber, so
                // the subscriber's onSuccess already sees the new deviceId and deviceEntity.
                this.deviceEntity = deviceEntity
            }
    }

    /**
     * Runs the Room insert-or-update on the IO pool. WifiConnectionGuideViewModel.setDevice uses
     * it to store the device it is handed.
     */
    fun insertOrUpdateDevice(device: DeviceEntity): Completable {
        return appDatabase.deviceDao().insertOrUpdate(device)
            .subscribeOn(Schedulers.io())
    }

    /**拍摄照片**/
    fun takePhoto(): Single<HttpResponse<TakePhotoResponse>> {
        return remoteRepository.takePhoto()
    }

    /**下载照片**/
    fun downloadPhoto(url: String): Single<ResponseBody> {
        return remoteRepository.downloadPhoto(url)
    }

    /**开始/停止录制视频**/
    fun recordVideo(op: Int): Single<HttpResponse<*>> {
        return remoteRepository.recordVideo(op)
    }

    /**获取设备配置**/
    fun getDeviceSettings(): Single<SettingsResponse> {
        // Only this settings read is moved to Schedulers.io(); the setters below return the remote
        // Completable unchanged.
        return remoteRepository.getDeviceSettings()
            .subscribeOn(Schedulers.io())
    }

    /**设置 录音模式**/
    fun setRecordVoice(enabled: Boolean): Completable {
        return remoteRepository.setRecordVoice(enabled)
    }

    /**设置 分辨率**/
    fun setResolution(resolution: Int): Completable {
        return remoteRepository.setResolution(resolution)
    }

    /**设置 扬声器音量**/
    fun setVolumeOfSpeaker(volume: Int): Completable {
        return remoteRepository.setVolumeOfSpeaker(volume)
    }

    /**设置 屏幕亮度**/
    fun setBrightness(brightness: Int): Completable {
        return remoteRepository.setBrightness(brightness)
    }

    /**设置 模式**/
    fun setDevice(name: String, enabled: Boolean): Completable {
        return remoteRepository.setDevice(name, enabled)
    }

    /**设置 屏幕模式**/
    fun setScreenMode(enabled: Boolean, startTime: Int?, endTime: Int?): Completable {
        return remoteRepository.setScreenMode(enabled, startTime, endTime)
    }

    /**设置 延时摄影**/
    fun setTimeLapse(enabled: Boolean): Completable {
        return remoteRepository.setTimeLapse(enabled)
    }

    /**设置 录制时长**/
    fun setRecordDuration(recordDuration: Int): Completable {
        return remoteRepository.setRecordDuration(recordDuration)
    }

    /**获取SD卡可用容量**/
    fun getStorage(): Single<Storage> {
        return remoteRepository.getStorage()
    }

    fun factorySettings(): Completable {
        return remoteRepository.factorySettings()
    }

    /**清除授权历史记录**/
    fun clearAuthorizationHistory(): Completable {
        return remoteRepository.clearAuthorizationHistory()
    }

    fun restartDevice(): Completable {
        return remoteRepository.restartDevice()
    }

    /**获取高级驾驶辅助配置**/
    fun getAdasSettings(): Single<SettingsResponse> {
        return remoteRepository.getAdasSettings()
    }

    /**设置 高级驾驶辅助配置子配置**/
    fun setAdasSubSetting(
        settingName: String,
        subName: String,
        value: Int
    ): Single<HttpResponse<SettingsResponse>> {
        return remoteRepository.setAdasSubSetting(settingName, subName, value)
    }

    /**设置 车辆详细信息**/
    fun setDetailCarInfo(
        brandId: Int,
        brandName: String?,
        seriesId: Int,
        seriesName: String?,
        width: Int
    ): Single<HttpResponse<SettingsResponse>> {
        return remoteRepository.setDetailCarInfo(brandId, brandName, seriesId, seriesName, width)
    }


    fun setCarType(carType: Int): Single<HttpResponse<SettingsResponse>> {
        return remoteRepository.setCarType(carType)
    }

    /*报警项设置*/
    fun setAlarm(name: String, enabled: Boolean): Single<HttpResponse<SettingsResponse>> {
        return remoteRepository.setAlarm(name, enabled)
    }

    /**
     * 设置设备位置
     */
    fun setDevicePosition(position: Int): Single<HttpResponse<SettingsResponse>> {
        return remoteRepository.setDevicePosition(position);
    }

    /**清除缓存文件，修复设备**/
    fun clearCache(modules: MutableList<String>?): Completable {
        // modules may be null and is passed through as-is.
        return remoteRepository.clearCache(modules)
    }

    /**格式化SD卡**/
    fun initSdcard(): Single<HttpResponse<Any>> {
        return remoteRepository.initSdcard()
    }

    /**设备升级**/
    fun upgradePackage(
        filePath: String?,
        listener: ProgressRequestBody.ProgressListener?
    ): Single<HttpResponse<*>> {
        return remoteRepository.upgradePackage(filePath, listener)
    }

    /** 检查是否需要升级 */
    fun checkDeviceUpdate(
        device: String?,
        public_key_md5: String?,
        mpk_id: String?
    ): Single<HttpResponse<DeviceUpdateResponseData>> {
        return remoteRepository.checkDeviceUpdate(device, public_key_md5, mpk_id)
    }

    /**获取设备的升级信息**/
    fun getDeviceVersion(deviceType: String?, serverNewestVersion: String?): Single<DeviceVersion> {
        // Reads from the local deviceVersionDao rather than the device, passing both values to its
        // query. No scheduler is added.
        return appDatabase.deviceVersionDao().query(deviceType, serverNewestVersion)
    }

    /**保存设备的升级信息**/
    fun insertDeviceVersion(deviceVersion: DeviceVersion?): Completable {
        return appDatabase.deviceVersionDao().insert(deviceVersion)
    }

    /**获取某个升级版本的检查状态**/
    fun getDeviceVersionHint(
        deviceType: String?,
        deviceId: String?,
        version: String?
    ): Single<DeviceVersionHint> {
        // The deviceId parameter shadows the cached deviceId property, so the lookup uses only
        // what the caller passes.
        return appDatabase.deviceVersionHintDao().query(deviceType, deviceId, version)
    }

    /**保存某个升级版本的检查状态**/
    fun insertDeviceVersionHint(deviceVersionHint: DeviceVersionHint?): Completable {
        return appDatabase.deviceVersionHintDao().insert(deviceVersionHint)
    }

    /**查询回放视频文件**/
    fun playbackVideos(): Single<List<DeviceFileResponse>> {
        return remoteRepository.playbackVideos()
    }

    /**查询历史升级记录**/
    fun deviceUpgradeLogs(): Single<HttpResponse<List<UpgradeLog>>> {
        return remoteRepository.deviceUpgradeLogs()
    }

    /**上传历史升级记录**/
    fun uploadDeviceUpgradeLogs(upgradeLogList: List<UpgradeLog>): Single<HttpResponse<*>> {
        return remoteRepository.uploadDeviceUpgradeLogs(upgradeLogList)
    }

    /**删除视频**/
    fun delete(fileIds: List<String>?): Completable {
        return remoteRepository.delete(fileIds)
    }

    /**获取服务器上最新日志时间戳**/
    fun getDeviceLatestLogFromWeb(deviceId: String?): Single<HttpResponse<DeviceLogFromWeb>> {
        // This is the same remote call that postDeviceLogsToWeb starts with, exposed on its own.
        return remoteRepository.getDeviceLatestLogFromWeb(deviceId)
    }

    /**上传日志到网站**/
    fun postDeviceLogsToWeb(deviceId: String?): Completable {
        // Runs three steps in order: read the newest log record the web holds, ask the device for
        // logs using that record's timestamp and md5, then post those logs to the web under the
        // same deviceId. Each step starts only after the previous Single succeeds. A
        // RuntimeException thrown inside flatMap becomes the error of the returned Completable, so
        // the later steps never run.
        return remoteRepository.getDeviceLatestLogFromWeb(deviceId)
            .flatMap { response ->
                Logger.i(
                    "postDeviceLogsToWeb",
                    "getDeviceLatestLogFromWeb:" + if (response == null) null else Gson().toJson(
                        response
                    )
                )
                // A null response or a non-zero code stops the chain here. The Logger line above
                // has already recorded the body as JSON, or as null.
                if (response == null) {
                    throw RuntimeException("getDeviceLatestLogFromWeb response == null")
                } else if (response.code != 0) {
                    throw RuntimeException("getDeviceLatestLogFromWeb response.code == " + response.code)
                } else {
                    // If the web has no record yet (data is null), both values stay null and are
                    // sent that way to getLogsFromDevice. Example: data with timestamp 1650 and
                    // content_md5 "ab" sends "1650" and "ab".
                    var lastTimestamp: String? = null
                    var last_md5: String? = null
                    if (response.data != null) {
                        lastTimestamp = response.data.timestamp.toString()
                        last_md5 = response.data.content_md5
                    }
                    return@flatMap remoteRepository.getLogsFromDevice(lastTimestamp, last_md5)
                }
            }
            .flatMap { response ->
                Logger.i(
                    "postDeviceLogsToWeb",
                    "getLogsFromDevice:" + if (response == null) null else Gson().toJson(response)
                )
                // Unlike the first step, a null data is also an error here, because the next call
                // needs the log payload to post.
                if (response == null) {
                    throw RuntimeException("getLogsFromDevice response == null")
                } else if (response.code != 0) {
                    throw RuntimeException("getLogsFromDevice response.code == " + response.code)
                } else if (response.data == null) {
                    throw RuntimeException("getLogsFromDevice response.data == null")
                } else {
                    // The deviceId argument, not the cached property, names the target on the web.
                    return@flatMap remoteRepository.postDeviceLogsToWeb(deviceId, response.data)
                }
            }
            .flatMapCompletable { response ->
                Logger.i(
                    "postDeviceLogsToWeb",
                    "postDeviceLogsToWeb:" + if (response == null) null else Gson().toJson(response)
                )
                // The post response is only logged and its code is not checked, so any response
                // that arrives completes the Completable.
                return@flatMapCompletable Completable.complete()
            }
    }


    fun setVolume(volume: Int): Single<HttpResponse<SettingsResponse>> {
        return remoteRepository.setVolume(volume)
    }


    /**基础标定完成**/
    fun baseCalibrationCompleted(): Completable {
        // Like getDevice, this and the next two methods add subscribeOn(Schedulers.io()), unlike
        // setVolume and the other setters.
        return remoteRepository.baseCalibrationCompleted().subscribeOn(Schedulers.io())
    }

    /**上传 高级标定完成**/
    fun setAdvancedCalibrationResult(pitch: Float, yaw: Float): Completable {
        // pitch and yaw are passed through unchanged, with no range checked here.
        return remoteRepository.setAdvancedCalibrationResult(pitch, yaw)
            .subscribeOn(Schedulers.io())
    }

    /**获取 静驻监控时长**/
    fun getDurationOfStayStill(): Single<Int> {
        // Emits the duration as a plain Int from the remote call.
        return remoteRepository.getDurationOfStayStill().subscribeOn(Schedulers.io())
    }

}
