package cc.evdedor.c2.business.adas

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Base64Util
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.net.OkHttpClientFactory
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.version.GetSnResp
import cc.evdedor.c2.business.web.WebRepository
import cc.evdedor.c2.business.web.WebUtil
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ADAS 设置主页ViewModel
 */
class AdasSettingViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        private const val TAG = "AdasSettingViewModel"
    }

    private val mutex = Mutex()

    private var adas: AdasBean? = defaultAdasBean()

    private val repository = AdasSettingRepository()

    private val webRepository = WebRepository()

    val setAdasSettingsLiveData: MutableLiveData<HttpResult> by lazy {
        liveData()
    }

    //获取ADAS设置返回的结果
    val getAdasSettingsLiveData = MutableLiveData<AdasBean>()

    //获取标定状态返回结果
    val getAdjustStatusLiveData = MutableLiveData<Int>()

    //获取视频质量返回的结果
    val getVideoResLiveData = MutableLiveData<String>()

    //抓拍图片
    val takePhotoLiveData = MutableLiveData<HttpResult>()

    // 标识配置状态是否已做改变
    var isChanged = false

    //获取SN
    val getSnSuccessLiveData = MutableLiveData<Int>()

    //获取设备型号
    val getDeviceModelLiveData = MutableLiveData<String>()

    //心跳任务
    private var heartbeatJob: Job? = null

    private fun liveData(): MutableLiveData<HttpResult> {
        return MutableLiveData()
    }

    //设置敏感度等级
    fun setSensitivityLevel(type: AdasSettingConstant.SensitivityType, level: AdasSettingConstant.SensitivityLevel) {
        configAdasBean(type, level)
    }

    //设置车辆类型
    fun setCarType(value: AdasSettingConstant.CarType) {
        configAdasBean(value.value)
    }

    fun setDevicePosition(devicePosition: Int) {
        configAdasBean(devicePosition)
    }

    //设置启动车速
    fun setActiveSpeed(type: AdasSettingConstant.SensitivityType, speed: Int) {
        if (type == AdasSettingConstant.SensitivityType.LDW) {
            adas?.ldwActiveSpeed = speed
        } else if (type == AdasSettingConstant.SensitivityType.HMW) {
            adas?.hmwActiveSpeed = speed
        }
        // isChanged is set even when the type is neither LDW nor HMW and no speed was stored.
        isChanged = true
    }

    fun adjust() {
        viewModelScope.launch {
            loading()
            try {
                val response = repository.adjust()
                Log.i(TAG, "adjust: ${response.body()}")
            } catch (e: Exception) {
                Log.e(TAG, "adjust err : ${e.message}")
            }
            unloading()
        }
    }

    fun getAdjust() {
        viewModelScope.launch {
            loading()
            try {
                val response = repository.getAdjust()
                Log.i(TAG, "getAdjust: result: " + response.body())
                if (response.isSuccessful) {
                    // The device reply carries ADAS.adjust as Base64 with '=' padding swapped for
                    // '$'; the value runs up to the first whitespace, so the '$' is turned back
                    // into '=' before decoding.
                    val pattern = "ADAS.adjust=([^\\s]+)".toPattern()
                    val matcher = pattern.matcher("${response.body()}")
                    if (matcher.find()) {
                        val value = matcher.group(1)!!
                        val decode = Base64Util.decode(value.replace('$', '='))
                        val realValue = String(decode)
                        Log.i(TAG, "getAdjust: value: $realValue")
                        // Only a single digit is captured, so a calibration state of 10 or more
                        // reads as its first digit. A missing state, or a missing ADAS.adjust
                        // entry, is posted as 0; a failed response posts nothing.
                        val stateRegex = "--install_calib_state=(\\d)".toPattern(Pattern.CASE_INSENSITIVE)
                        val stateMatcher = stateRegex.matcher(realValue)
                        if (stateMatcher.find()) {
                            val state = stateMatcher.group(1)
                            Log.i(TAG, "getAdjust: " + state?.toInt())
                            getAdjustStatusLiveData.value = state?.toInt() ?: 0
                        } else {
                            getAdjustStatusLiveData.value = 0
                        }
                    } else {
                        getAdjustStatusLiveData.value = 0
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "getAdjust err : ${e.message}")
            }
            unloading()
        }
    }

    //设置ADAS数据
    fun submit() {
        // Nothing is sent while adas is null; the shown code always assigns it a bean, either
        // parsed or default.
        val bean = adas ?: return
        Log.i(TAG, "submit: adas: $bean")
        // Mirrors the parsing in getAdjust: Base64 padding '=' is sent as '$', and the device side
        // reverses it.
        val value = AdasConverter.toBase64String(bean).replace('=', '$')
        Log.i(TAG, "confirm: $value")
        viewModelScope.launch {
            // The mutex serialises submit, takePhoto and recordVideo so only one of these device
            // requests runs at a time; a second call waits here and is not dropped.
            mutex.withLock {
                loading()
                try {
                    val response = repository.setAdas(value)
                    setAdasSettingsLiveData.value = HttpResult.success(response)
                } catch (e: Exception) {
                    Log.e(TAG, "confirm err : ${e.message}")
                    setAdasSettingsLiveData.value = HttpResult.error(e)
                } finally {
                    unloading()
                }
            }
        }
    }

    //设置ADAS数据
    fun submit(adas: AdasBean) {
        val value = AdasConverter.toBase64String(adas).replace('=', '$')
        Log.i(TAG, "confirm: $value")
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val response = repository.setAdas(value)
                    setAdasSettingsLiveData.value = HttpResult.success(response)
                } catch (e: Exception) {
                    Log.e(TAG, "confirm err : ${e.message}")
                    setAdasSettingsLiveData.value = HttpResult.error(e)
                } finally {
                    unloading()
                }
            }
        }
    }

    fun reboot() {
        viewModelScope.launch {
            try {
                repository.reboot()
            } catch (e: Exception) {
                Log.e(TAG, "reboot: error", e)
            }
        }
    }

    //获取adas设置
    fun getAdasSettings() {
        viewModelScope.launch {
            try {
                val value = repository.getSettings()
                val result = HttpResult.success(value)
                // HttpResult.success wraps the response, so success is expected to be non-null
                // here. A null body on a successful reply throws, and the catch below falls back
                // to defaults.
                if (result.success!!.isSuccessful) {
                    val body = result.success!!.body()
                    Log.i(TAG, "getAdasSettings: $body")
                    adas = bodyToAdasBean(body!!)
                    getAdasSettingsLiveData.value = adas
                } else {
                    adas = defaultAdasBean()
                    getAdasSettingsLiveData.value = adas
                }
            } catch (e: Exception) {
                // Any failure, including a parse failure, replaces the edited settings with
                // device-model defaults, and observers always receive a bean.
                Log.e(TAG, "getAdasSettings err", e)
                adas = defaultAdasBean()
                getAdasSettingsLiveData.value = adas
            }
        }
    }

    //拍照
    fun takePhoto() {
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val value = repository.takePhoto()
                    takePhotoLiveData.value = HttpResult.success(value)
                } catch (e: Exception) {
                    Log.e(TAG, "takePhoto err : ${e.message}")
                    takePhotoLiveData.value = HttpResult.error(e)
                } finally {
                    unloading()
                }
            }
        }
    }

    //录制视频
    fun recordVideo() {
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val value = repository.recordVideo()
                    setAdasSettingsLiveData.value = HttpResult.success(value)
                } catch (e: Exception) {
                    Log.e(TAG, "recordVideo err : ${e.message}")
                    setAdasSettingsLiveData.value = HttpResult.error(e)
                } finally { unloading() }
            }
        }
    }

    fun enterSetting() {
        //进入设置
        viewModelScope.launch {
            try {
                val value = repository.enterSetting()
                setAdasSettingsLiveData.value = HttpResult.success(value)
            } catch (e: Exception) {
                Log.e(TAG, "enterSetting err : ${e.message}")
                setAdasSettingsLiveData.value = HttpResult.error(e)
            }
        }
        //发送心跳
        heartbeatJob = viewModelScope.launch {
            while (true) {
                delay(10000)
                try {
                    val response = repository.settingHeartbeat()
                    Logger.i(TAG, "send settingHeartbeat status: ${response.isSuccessful}")
                } catch (e: Exception) {
                    Logger.e(TAG, "enterSetting settingHeartbeat e : ${e.message}")
                }
            }
        }

    }

    //退出设置模式
    fun exitSetting() {
        viewModelScope.launch {
            try {
                val value = repository.exitSetting()
                setAdasSettingsLiveData.value = HttpResult.success(value)
            } catch (e: Exception) {
                Log.e(TAG, "exitSetting err : ${e.message}")
                setAdasSettingsLiveData.value = HttpResult.error(e)
            }
            // The heartbeat is cancelled only after the exit request finishes, whether it
            // succeeded or failed, so beats may keep arriving while the exit is in flight.
            heartbeatJob?.cancel()
            heartbeatJob?.join()
        }
    }

    //获取视频质量
    fun getVideoRes() {
        viewModelScope.launch {
            try {
                val response = repository.getVideoRes()
                Log.i(TAG, "getVideoRes: " + response.body())
                var videoRes = ""
                if (response.isSuccessful) {
                    // The value stops at whitespace or a comma, and the key is matched
                    // case-insensitively. An empty string is posted when there is no match, on a
                    // failed response or on an exception.
                    val pattern = "Camera.Menu.VideoRes=([^\\s,]+)".toPattern(Pattern.CASE_INSENSITIVE)
                    val matcher = pattern.matcher("${response.body()}")
                    if (matcher.find()) {
                        videoRes = matcher.group(1) ?: ""
                        Log.i(TAG, "getVideoRes: res: $videoRes")
                    }
                }
                getVideoResLiveData.value = videoRes
            } catch (e: Exception) {
                getVideoResLiveData.value = ""
            }
        }
    }

    /**
     * Posts 1 on success together with the model, 2 when the server returns a non-zero code, and 3
     * on other failures; a null response posts nothing. Both stored SNs are cleared first, so a
     * failed lookup leaves them empty.
     */
    fun getSn(uuid: String) {
        SnManager.get().clearLicenseSn()
        SnManager.get().clearCurrentDeviceSn()
        viewModelScope.launch {
            try {
                val client = OkHttpClientFactory.mobileOkHttpClient()
                val response = webRepository.getSn(getApplication(), uuid, client, WebRepository.LoadSnStrategy.CACHE_FIRST)
                if (response != null) {
                    if (response.code == 0) {
                        SnManager.get().setCurrentDeviceSn((response.data as GetSnResp).sn!!)
                        SnManager.get().setLicenseSn((response.data as GetSnResp).license_sn!!)
                        Log.i(TAG, "getSn: model: ${(response.data as GetSnResp).model}")
                        getSnSuccessLiveData.value = 1
                        getDeviceModelLiveData.value = "${(response.data as GetSnResp).model}"
                    } else {
                        getSnSuccessLiveData.value = 2
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "getSn e : ", e)
                val response = WebUtil.handleHttp400(e)
                // A 400 error whose body parses to a non-zero code counts as a server rejection
                // (2); anything else counts as a request failure (3).
                if (response != null && response.code != 0) {
                    getSnSuccessLiveData.value = 2
                } else {
                    getSnSuccessLiveData.value = 3
                }
            }
        }
    }

    /**
     * If several entries contain ADAS.config=, the last one wins. If none does, an empty string is
     * passed to the converter.
     */
    private fun bodyToAdasBean(list: List<String>): AdasBean {
        var configStr = ""
        list.forEach { param ->
            if (param.contains("ADAS.config=")) {
                configStr = param
            }
        }
        val configBean = AdasConverter.toAdasBean(configStr)
        Log.i(TAG, "configBean: $configBean")
        return configBean
    }

    /**
     * ALL sets every sensitivity to the same level and marks the type "same"; any single-type
     * change switches the type to "custom" and leaves the others unchanged. Other enum values
     * change nothing but still set isChanged.
     */
    private fun configAdasBean(type: AdasSettingConstant.SensitivityType, level: AdasSettingConstant.SensitivityLevel) {
        when (type) {
            AdasSettingConstant.SensitivityType.ALL -> {
                adas?.type = "same"
                adas?.fcw = level.value
                adas?.ufcw = level.value
                adas?.sag = level.value
                adas?.ldw = level.value
                adas?.hmw = level.value
                adas?.pcw = level.value
            }
            AdasSettingConstant.SensitivityType.FCW -> {
                adas?.type = "custom"
                adas?.fcw = level.value
            }
            AdasSettingConstant.SensitivityType.UFCW -> {
                adas?.type = "custom"
                adas?.ufcw = level.value
            }
            AdasSettingConstant.SensitivityType.SAG -> {
                adas?.type = "custom"
                adas?.sag = level.value
            }
            AdasSettingConstant.SensitivityType.HMW -> {
                adas?.type = "custom"
                adas?.hmw = level.value
            }
            AdasSettingConstant.SensitivityType.LDW -> {
                adas?.type = "custom"
                adas?.ldw = level.value
            }
            AdasSettingConstant.SensitivityType.PCW -> {
                adas?.type = "custom"
                adas?.pcw = level.value
            }
            else -> {}
        }
        isChanged = true
    }

    private fun configAdasBean(devicePosition: Int) {
        adas?.devicePosition = devicePosition
        isChanged = true
    }

    private fun configAdasBean(carSize: String) {
        adas?.carSize = carSize
        isChanged = true
    }

    /**
     * On a C2L device every sensitivity defaults to level 4; on other models it defaults to level
     * 2. The remaining values are the same for both: position 0, car size "Small", type "same".
     */
    private fun defaultAdasBean(): AdasBean {
        if (DeviceManager.getInstance().currentDevice?.deviceModel.equals("C2L")) {
            return AdasBean(
                4,
                4,
                4,
                4,
                4,
                4,
                0,
                "Small",
                "same"
            )
        } else {
            return AdasBean(
                2,
                2,
                2,
                2,
                2,
                2,
                0,
                "Small",
                "same"
            )
        }
    }
}
