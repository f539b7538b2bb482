/*
 * Sends device settings requests and reports their outcomes. Each public method launches a
 * coroutine in viewModelScope and calls one SettingRepository method. It reports the result
 * through a LiveData field, or only to the log. Most calls are wrapped in loading() and
 * unloading() from BaseViewModel. Five switch-style writes share one Mutex, so they reach the
 * device one at a time. Results arrive either wrapped in HttpResult, or as strings and booleans
 * pulled out of the response body with a regex; every call catches Exception itself.
 */
package cc.evdedor.c2.business.setting

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Base64Util
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.business.HttpResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.regex.Pattern

class SettingViewModel(application: Application) : BaseViewModel(application) {

    private val repository = SettingRepository()

    /**
     * 部分设置接口通过[mutex]串行执行
     */
    private val mutex = Mutex()

    /**
     * Each HttpResult LiveData is built on first access through lazy. An observer that subscribes
     * before the first request gets the same instance that the request later writes to.
     */
    val getSettingsLiveData by lazy { liveData() }
    val setVolumeLiveData by lazy { liveData() }
    val setVideoResLiveData by lazy { liveData() }

    val factoryResetLiveData by lazy { liveData() }

    val formatSdcardLiveData by lazy { liveData() }

    val parkingMonitorLiveData by lazy { liveData() }

    /**
     * Unlike the lazy fields, the plain-value LiveData fields are created eagerly; for every read
     * method except getCollisionSensing, an empty string is what the read methods post when a
     * value cannot be found or the call fails.
     */
    val getParkingMonitorLiveData = MutableLiveData<String>()

    val voiceControlLiveData by lazy { liveData() }

    val recordAudioLiveData by lazy { liveData() }

    val getFWVersionLiveData = MutableLiveData<String>()

    val getAdasVersionLiveData = MutableLiveData<String>()

    val getCollisionSensingLiveData = MutableLiveData<String>()

    /**
     * Only accDetection writes this field, and it uses postValue, so observers get the value
     * asynchronously rather than at once.
     */
    val accDetectionLiveDate = MutableLiveData<Boolean>()

    val changeWiFiPwdLiveData = MutableLiveData<Boolean>()

    /**
     * Every lazy HttpResult field calls this factory, so each one gets its own instance.
     */
    private fun liveData() = MutableLiveData<HttpResult>()

    /**
     * viewModelScope runs on the main dispatcher, which is why this and the other methods may
     * assign LiveData.value directly. Either a success or an error result is posted before
     * unloading() is called.
     */
    fun getSettings() {
        viewModelScope.launch {
            loading()
            try {
                val getSettings = repository.getSettings()
                getSettingsLiveData.value = HttpResult.success(getSettings)
            } catch (e: Exception) {
                Logger.e(TAG, "getSettings e : ${e.message}")
                getSettingsLiveData.value = HttpResult.error(e)
            }
            unloading()
        }
    }

    fun setVolume(value: Int) {
        viewModelScope.launch {
            // The lock covers loading(), the request and unloading(). A second call to any of
            // setVolume, parkingMonitor(Boolean), voiceControl, recordAudio or wifiVoiceEnable
            // suspends until this one finishes, and withLock releases the lock even when the body
            // throws.
            mutex.withLock {
                loading()
                try {
                    val volume = repository.setVolume(value)
                    setVolumeLiveData.value = HttpResult.success(volume)
                } catch (e: Exception) {
                    Logger.e(TAG, "getVolume e : ${e.message}")
                    setVolumeLiveData.value = HttpResult.error(e)
                } finally {
                    unloading()
                }
            }
        }
    }

    /**
     * Sets the recording resolution and, on one model, follows it with a second request. Only one
     * HttpResult reaches setVideoResLiveData.
     */
    fun setVideoRes(value: SelectResolution) {
        viewModelScope.launch {
            loading()
            try {
                var setVideoRes = repository.setVideoRes(value)
                /**
                 * C2L录像视频分辨率为1600P及以上时，需要关闭ADAS功能。
                 */
                val currentDeviceModel = DeviceManager.getInstance().getCurrentDevice().deviceModel
                // On a C2L with RES_2160P, RES_1944P or RES_1600P, the posted success holds the
                // closeAdas() response, not the resolution response. If closeAdas() throws, an
                // error is posted even though the resolution request already returned; on other
                // models or resolutions, only the resolution result is posted.
                if (currentDeviceModel == "C2L") {
                    if (value == SelectResolution.RES_2160P || value == SelectResolution.RES_1944P || value == SelectResolution.RES_1600P) {
                        setVideoRes = repository.closeAdas()
                    }
                }
                setVideoResLiveData.value = HttpResult.success(setVideoRes)
            } catch (e: Exception) {
                Logger.e(TAG, "setVideoRes e : ${e.message}")
                setVideoResLiveData.value = HttpResult.error(e)
            }
            unloading()
        }
    }

    fun factoryReset() {
        viewModelScope.launch {
            loading()
            try {
                val factoryReset = repository.factoryReset()
                factoryResetLiveData.value = HttpResult.success(factoryReset)
            } catch (e: Exception) {
                Logger.e(TAG, "factoryReset e : ${e.message}")
                factoryResetLiveData.value = HttpResult.error(e)
            }
            unloading()
        }
    }

    fun formatSdcard() {
        viewModelScope.launch {
            loading()
            try {
                val formatSdcard = repository.formatSdcard()
                formatSdcardLiveData.value = HttpResult.success(formatSdcard)
            } catch (e: Exception) {
                Logger.e(TAG, "formatSdcard e : ${e.message}")
                formatSdcardLiveData.value = HttpResult.error(e)
            }
            unloading()
        }
    }

    fun parkingMonitor(enable: Boolean) {
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val parkingMonitor = repository.parkingMonitor(enable)
                    parkingMonitorLiveData.value = HttpResult.success(parkingMonitor)
                } catch (e: Exception) {
                    parkingMonitorLiveData.value = HttpResult.error(e)
                } finally {
                    unloading()
                }
            }
        }
    }

    /**
     * This integer overload is not guarded by the mutex. It shares parkingMonitorLiveData with the
     * Boolean overload, so an observer cannot tell which overload produced a given result.
     */
    fun parkingMonitor(value: Int) {
        viewModelScope.launch {
            loading()
            try {
                val parkingMonitor = repository.parkingMonitor(value)
                parkingMonitorLiveData.value = HttpResult.success(parkingMonitor)
            } catch (e: Exception) {
                parkingMonitorLiveData.value = HttpResult.error(e)
            } finally {
                unloading()
            }
        }
    }

    /**
     * 延时摄影功能
     */
    fun timelapseRecord(value: String) {
        viewModelScope.launch {
            loading()
            try {
                // Time-lapse is set in two requests, time first and then frame rate. "OFF" sends
                // "OFF" to both. Any other value goes to the time request, while the frame rate is
                // always sent as "1FPS". Nothing is posted to LiveData; failures are only logged.
                if (value == "OFF") {
                    val setParkingMotion = repository.timelapseRecordTime("OFF")
                    // The frame-rate request is sent when the time response is successful, or when
                    // it carries a non-null body even with an error status.
                    if (setParkingMotion.isSuccessful || setParkingMotion.body() != null) {
                        repository.timelapseRecordFps("OFF")
                    }
                } else {
                    val timelapseRecordTime = repository.timelapseRecordTime(value)
                    if (timelapseRecordTime.isSuccessful || timelapseRecordTime.body() != null) {
                        repository.timelapseRecordFps("1FPS")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "timelapseRecord: error: ", e)
            }
            unloading()
        }
    }

    /**
     * Reads the parking-monitor setting without loading() and unloading(). If the response is not
     * successful, nothing is posted and observers keep the previous value.
     */
    fun getParkingMonitor(){
        viewModelScope.launch {
            try {
                val getParkingMonitor = repository.getParkingMonitor()
                if (getParkingMonitor.isSuccessful) {
                    // The value runs up to the first whitespace or comma, with no regard to case.
                    // For example, a body containing "parkingmonitor=X,Other=Y" posts "X". A null
                    // body becomes the text "null", which does not match, so an empty string is
                    // posted.
                    val pattern = Pattern.compile("ParkingMonitor=([^\\s,]+)", Pattern.CASE_INSENSITIVE)
                    val matcher = pattern.matcher(getParkingMonitor.body().toString())
                    if (matcher.find()) {
                        val status= matcher.group(1) ?: ""
                        Log.i(TAG, "getParkingMonitor: status: $status")
                        getParkingMonitorLiveData.value = status
                    } else {
                        getParkingMonitorLiveData.value = ""
                    }
                }
            } catch (e: Exception) {
                getParkingMonitorLiveData.value = ""
            }
        }
    }

    fun voiceControl(enable: Boolean) {
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val voiceControl = repository.voiceControl(enable)
                    voiceControlLiveData.value = HttpResult.success(voiceControl)
                } catch (e: Exception) {
                    voiceControlLiveData.value = HttpResult.error(e)
                } finally {
                    unloading()
                }
            }
        }
    }

    fun recordAudio(enable: Boolean) {
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val recordAudio = repository.recordAudio(enable)
                    recordAudioLiveData.value = HttpResult.success(recordAudio)
                } catch (e: Exception) {
                    recordAudioLiveData.value = HttpResult.error(e)
                } finally {
                    unloading()
                }
            }
        }
    }

    fun getFWVersion() {
        viewModelScope.launch {
            try {
                val version = repository.getFWVersion()
                Log.i(TAG, "getFWVersion: ${version.body()}")
                // The response status is not checked; only the body text is searched. The captured
                // value stops at whitespace, '$' or ','. For example,
                // "Camera.Menu.FWversion=1.2.3\n" posts "1.2.3".
                val pattern = Pattern.compile("Camera.Menu.FWversion=([^\\s$,]+)", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(version.body().toString())
                if (matcher.find()) {
                    getFWVersionLiveData.value = matcher.group(1) ?: ""
                } else {
                    getFWVersionLiveData.value = ""
                }
            } catch (e: Exception) {
                getFWVersionLiveData.value = ""
            }
        }
    }

    fun getAdasVersion() {
        viewModelScope.launch {
            try {
                val result = repository.getAdasVersion()
                Log.i(TAG, "getAdasVersion: $result")
                // Everything after the first '=' in the reply is treated as Base64. It is decoded
                // to bytes and then to text with the platform default charset.
                val decode = Base64Util.decode(result.substringAfter('='))
                val versionInfo = String(decode)
                Log.i(TAG, "getAdasVersion: versionInfo: $versionInfo")
                // Each line of the decoded text must look like key=value. A line without '=' makes
                // pair[1] throw, which leads to the catch and posts an empty string. Only the text
                // between the first and second '=' is kept, and with duplicate keys the last line
                // wins.
                val map: Map<String, String> = versionInfo.trim().split("\n").associate {
                    val pair = it.split("=")
                    pair[0] to pair[1]
                }
                Log.i(TAG, "getAdasVersion: map: $map")
                // For example, decoded text "a=1\n--version_for_app= 2.0 \n" yields " 2.0 ", which
                // is trimmed to "2.0". A missing key gives an empty string.
                getAdasVersionLiveData.value = (map["--version_for_app"] ?: "").trim()
            } catch (e: Exception) {
                Log.e(TAG, "getAdasVersion: err:", e)
                getAdasVersionLiveData.value = ""
            }
        }
    }

    fun setCollisionSensing(value: String) {
        viewModelScope.launch {
            loading()
            try {
                val setCollisionSensing = repository.setCollisionSensing(value)
                Log.i(TAG, "setCollisionSensing: result: ${setCollisionSensing.body()}")
            } catch (e: Exception) {
                Log.e(TAG, "setCollisionSensing: error: ", e)
            }
            unloading()
        }
    }

    /**
     * Uses the same regex approach as getFWVersion, but for the G-sensor key. Unlike the other
     * reads, an exception here is only logged, and getCollisionSensingLiveData keeps its previous
     * value.
     */
    fun getCollisionSensing() {
        viewModelScope.launch {
            try {
                val getCollisionSensing = repository.getCollisionSensing()
                Log.i(TAG, "getCollisionSensing: result: ${getCollisionSensing.body()}")
                val pattern = Pattern.compile("Camera.Menu.GSensor=([^\\s$,]+)", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(getCollisionSensing.body().toString())
                if (matcher.find()) {
                    val sensing= matcher.group(1)?:""
                    getCollisionSensingLiveData.value = sensing
                } else {
                    getCollisionSensingLiveData.value=""
                }
            } catch (e: Exception) {
                Log.e(TAG, "getCollisionSensing: error: ", e)
            }
        }
    }

    /**
     * Write-only: the response body is logged and no LiveData is updated, so callers get no
     * success or failure signal.
     */
    fun setLowVoltageProtection(value: String) {
        viewModelScope.launch {
            loading()
            try {
                val setLowVoltageProtection = repository.setLowVoltageProtection(value)
                Log.i(TAG, "setLowVoltageProtection: result: ${setLowVoltageProtection.body()}")
            } catch (e: Exception) {
                Log.e(TAG, "setLowVoltageProtection: error: ", e)
            }
            unloading()
        }
    }

    /**
     * The two setEnableWatermark overloads differ only in the argument type passed to the
     * repository. Both just log the result.
     */
    fun setEnableWatermark(enable: Boolean) {
        viewModelScope.launch {
            loading()
            try {
                val setEnableWatermark = repository.setEnableWatermark(enable)
                Log.i(TAG, "setEnableWatermark: result: ${setEnableWatermark.body()}")
            } catch (e: Exception) {
                Log.e(TAG, "setEnableWatermark: error: ", e)
            }
            unloading()
        }
    }

    fun setEnableWatermark(value: String) {
        viewModelScope.launch {
            loading()
            try {
                val setEnableWatermark = repository.setEnableWatermark(value)
                Log.i(TAG, "setEnableWatermark: result: ${setEnableWatermark.body()}")
            } catch (e: Exception) {
                Log.e(TAG, "setEnableWatermark: error: ", e)
            }
            unloading()
        }
    }

    /**
     * Like the other log-only setters, the call is wrapped in loading() and unloading(), and
     * errors go to the log alone.
     */
    fun setMirror(value: String) {
        viewModelScope.launch {
            loading()
            try {
                val setMirror = repository.setMirror(value)
                Log.d(TAG, "setMirror result : ${setMirror.body()}")
            } catch (e: Exception) {
                Log.e(TAG, "setMirror error: ", e)
            }
            unloading()
        }
    }

    fun accDetection() {
        viewModelScope.launch {
            loading()
            try {
                val accDetection = repository.accDetection()
                Log.d(TAG, "accDetection result : ${accDetection.body()}")
                // Captures the digits after "ACC STATUS=". Only the exact string "1" becomes true.
                // "0", "10", no match, or an exception all post false.
                val pattern = Pattern.compile("ACC STATUS=([\\d]+)", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(accDetection.body().toString())
                if (matcher.find()) {
                    accDetectionLiveDate.postValue(matcher.group(1) == "1")
                } else {
                    accDetectionLiveDate.postValue(false)
                }
            } catch (e: Exception) {
                Log.e(TAG, "accDetection error: ", e)
                accDetectionLiveDate.postValue(false)
            }
            unloading()
        }
    }

    /**
     * Shares the mutex with the other switch writes, but reports nothing to LiveData. The result
     * and any error are only logged.
     */
    fun wifiVoiceEnable(enable: Boolean) {
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val wifiVoiceEnable = repository.wifiVoiceEnable(enable)
                    Log.i(TAG, "wifiVoiceEnable: result: ${wifiVoiceEnable.body()}")
                } catch (e: Exception) {
                    Log.e(TAG, "wifiVoiceEnable: error", e)
                } finally {
                    unloading()
                }
            }
        }
    }

    /**
     * Changing the key is followed by a Wi-Fi reboot request. Only the first request decides what
     * is posted to changeWiFiPwdLiveData.
     */
    fun changeWiFiPwd(value: String) {
        viewModelScope.launch {
            loading()
            try {
                val changeWiFiPwd = repository.changeWiFiPwd(value)
                Log.i(TAG, "changeWiFiPwd: result: ${changeWiFiPwd.body()}")
                // As in timelapseRecord, a non-null body counts as success even when the status
                // code is not successful.
                if (changeWiFiPwd.isSuccessful || changeWiFiPwd.body() != null) {
                    try {
                        repository.rebootWiFi()
                    } catch (e: Exception) {
                        // The reset drops the Wi-Fi link; a lost reply does not undo the new key.
                        Log.e(TAG, "changeWiFiPwd: rebootWiFi error:", e)
                    }
                    // True is posted whether or not rebootWiFi() returned normally, because its
                    // exception is caught separately above.
                    changeWiFiPwdLiveData.value = true
                }else{
                    changeWiFiPwdLiveData.value = false
                    unloading()
                }
            } catch (e: Exception) {
                Log.e(TAG, "changeWiFiPwd: error:", e)
                changeWiFiPwdLiveData.value = false
            } finally {
                // This runs after both branches and after a caught exception; unloading() is
                // reached twice on the path that posts false from the else branch.
                unloading()
            }
        }
    }

    /**
     * Here unloading() sits in finally, so it runs once on both the success path and the failure
     * path.
     */
    fun setSpeedUnit(value: String) {
        viewModelScope.launch {
            loading()
            try {
                val setSpeedUnit = repository.setSpeedUnit(value)
                Log.i(TAG, "setSpeedUnit: result: ${setSpeedUnit.body()}")
            } catch (e: Exception) {
                Log.e(TAG, "setSpeedUnit: error:", e)
            } finally {
                unloading()
            }
        }
    }

    companion object {
        /**
         * Tag used by both Logger and android.util.Log calls in this class.
         */
        private const val TAG = "SettingViewModel"
    }

}
