/*
 * Sends device-setting requests through a SettingRepository and reports the outcomes to observers
 * through LiveData. Each public method starts a coroutine on viewModelScope, waits for one
 * repository call, and then posts a value: an HttpResult success or error, a number or string
 * parsed from the response text, or just a log line. viewModelScope runs on the main dispatcher,
 * so assigning `.value` directly is allowed. Some calls are wrapped in the base class's
 * loading()/unloading() pair. lockVideo also holds a mutex.
 */
package cc.evdedor.c2

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.setting.SettingRepository
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each view model instance builds its own repository, and every request method goes through
     * it.
     */
    private val repository: SettingRepository = SettingRepository()
    /**
     * Created lazily on first access, whether that comes from an observing UI or from the
     * coroutine that posts the result.
     */
    val rearCameraStatusLiveData: MutableLiveData<HttpResult> by lazy {
        liveData()
    }
    val watermarkLiveData: MutableLiveData<HttpResult> by lazy {
        liveData()
    }
    val switchRecordLiveData: MutableLiveData<HttpResult> by lazy {
        liveData()
    }
    val formatSdCardLiveData: MutableLiveData<HttpResult> by lazy {
        liveData()
    }
    /**
     * Set only when the regex in getSdCardStatus matches. When a request fails or does not match,
     * it keeps its previous value.
     */
    val sdCardStatusLiveData = MutableLiveData<Int>()
    /**
     * Every failure path in getMirror sets this to "", so observers get an update even when
     * parsing fails.
     */
    val mirrorLiveData = MutableLiveData<String>()

    private fun liveData(): MutableLiveData<HttpResult> {
        return MutableLiveData()
    }

    fun getRearCameraStatus() {
        viewModelScope.launch {
            try {
                val response = repository.getRearStatus()
                rearCameraStatusLiveData.value = HttpResult.success(response)
                Logger.d(TAG, "getRearCameraStatus result : " + response)
            } catch (e: Exception) {
                Logger.e(TAG, "getRearCameraStatus e : " + e.message)
                rearCameraStatusLiveData.value = HttpResult.error(e)
            }
        }
    }

    fun setWatermark(enable: Boolean) {
        viewModelScope.launch {
            try {
                val response = repository.setWatermark(enable)
                watermarkLiveData.value = HttpResult.success(response)
                Logger.d(TAG, "setWatermark result : " + response)
            } catch (e: Exception) {
                Logger.e(TAG, "setWatermark e : " + e.message)
                watermarkLiveData.value = HttpResult.error(e)
            }
        }
    }

    /**
     * loading() runs before the request, and unloading() runs after the try/catch, so the
     * indicator is cleared on both the success path and the caught-error path.
     */
    fun switchRecord(on: Boolean) {
        Logger.d(TAG, "switchRecord on : " + on)
        viewModelScope.launch {
            loading()
            try {
                val response = repository.switchRecord(on)
                switchRecordLiveData.value = HttpResult.success(response)
                Logger.d(TAG, "switchRecord result : " + response)
            } catch (e: Exception) {
                Logger.e(TAG, "switchRecord e : " + e.message)
                switchRecordLiveData.value = HttpResult.error(e)
            }
            unloading()
        }
    }

    /**
     * Only lockVideo uses this mutex. A second lockVideo call waits until the first one finishes,
     * including its unloading().
     */
    private val mutex = Mutex()

    /**
     * The response is only logged and no LiveData is updated, so callers get no feedback.
     */
    fun setupDeviceTime() {
        viewModelScope.launch {
            try {
                val response = repository.setupDeviceTime()
                Logger.d(TAG, "setupDeviceTime result : " + response)
            } catch (e: Exception) {
                Logger.e(TAG, "setupDeviceTime error:" + e)
            }
        }
    }

    fun lockVideo() {
        viewModelScope.launch {
            mutex.withLock {
                loading()
                try {
                    val response = repository.lockVideo()
                    Logger.d(TAG, "lockVideo result : " + response)
                } catch (e: Exception) {
                    Logger.e(TAG, "lockVideo error:" + e)
                } finally {
                    // The finally block runs unloading() while the lock is still held, whether the
                    // request succeeded or threw.
                    unloading()
                }
            }
        }

    }

    fun formatSdCard() {
        viewModelScope.launch {
            try {
                val response = repository.formatSdcard()
                Logger.d(TAG, "formatSdCard result : " + response)
                formatSdCardLiveData.value = HttpResult.success(response)
            } catch (e: Exception) {
                Logger.e(TAG, "formatSdCard error:" + e)
                formatSdCardLiveData.value = HttpResult.error(e)
            }
        }
    }

    fun getSdCardStatus() {
        viewModelScope.launch {
            try {
                val response = repository.getSdCardStatus()
                Logger.d(TAG, "getSdCardStatus result : " + response.body())
                if (response.isSuccessful) {
                    // Example: a body containing "sd status=3" matches because of
                    // CASE_INSENSITIVE, and group(1) gives "3", which posts 3. Since the group
                    // accepts only digits, toInt can fail only on overflow, and the catch below
                    // handles that.
                    val pattern: Pattern = Pattern.compile("SD STATUS=([\\d]+)", Pattern.CASE_INSENSITIVE)
                    // If body() is null, Kotlin's toString gives "null", which does not match, so
                    // nothing is posted.
                    val matcher: Matcher = pattern.matcher(response.body().toString())
                    if (matcher.find()) {
                        // Group 1 is part of every successful match, so it is non-null once find()
                        // returns true.
                        val group = matcher.group(1)!!
                        sdCardStatusLiveData.value = group.toInt()
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "getSdCardStatus error:" + e)
            }
        }
    }

    /**
     * Does not update mirrorLiveData, so observers see the new value only after getMirror is
     * called again.
     */
    fun setMirror(value: String) {
        viewModelScope.launch {
            loading()
            try {
                val response = repository.setMirror(value)
                Log.d(TAG, "mirror result : " + response.body())
            } catch (e: Exception) {
                Log.e(TAG, "mirror error: ", e)
            }
            unloading()
        }
    }

    fun getMirror() {
        viewModelScope.launch {
            try {
                val response = repository.getMirror()
                Log.d(TAG, "getMirror result : " + response.body())
                if (response.isSuccessful) {
                    // The dots are unescaped and match any character. The captured value stops at
                    // whitespace or a comma. Example: "Camera.Menu.MirrorFlip=ABC,next" captures
                    // "ABC".
                    val pattern: Pattern = Pattern.compile("Camera.Menu.MirrorFlip=([^\\s,]+)", Pattern.CASE_INSENSITIVE)
                    val matcher: Matcher = pattern.matcher(response.body().toString())
                    if (matcher.find()) {
                        val group = matcher.group(1) ?: ""
                        Log.i(TAG, "getMirror: res: $group")
                        mirrorLiveData.value = group
                    } else {
                        mirrorLiveData.value = ""
                    }
                } else {
                    mirrorLiveData.value = ""
                }
            } catch (e: Exception) {
                Log.e(TAG, "getMirror error: ", e)
                mirrorLiveData.value = ""
            }
        }
    }

    companion object {
        private const val TAG = "MainViewModel"
    }

}
