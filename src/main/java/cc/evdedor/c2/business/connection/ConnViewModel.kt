/*
 * Reads a connected camera's UUID, firmware version and ADAS version through ConnRepository,
 * builds a DeviceEntity from them and publishes it on getDeviceInfoLiveData, posting null when no
 * UUID can be read. getDeviceInfo runs the whole sequence in one coroutine: it stores the trimmed
 * UUID and firmware version in fields, then calls activate, which reads those fields. So activate
 * only sees current values after those earlier steps of the same run. markAndInsetDevice is the
 * separate second step: it marks the chosen entity as current and stores it in the database.
 */
package cc.evdedor.c2.business.connection

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Base64Util
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.device.DeviceVersionHelper
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.business.file.download.FileDownloader
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class ConnViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        private const val TAG = "_" + "ConnViewModel"
    }

    private val repository = ConnRepository()

    val getDeviceInfoLiveData: MutableLiveData<DeviceEntity> by lazy {
        MutableLiveData<DeviceEntity>()
    }

    private var deviceUUID = ""
    private var deviceFwVersion = ""
    /**
     * Each failure before the UUID is known ends with unloading and a null value, so observers
     * must treat null as "no device". Firmware and ADAS failures only leave those versions null.
     */
    fun getDeviceInfo() {
        // Any running file downloads are cancelled before the camera is queried.
        val downloader = FileDownloader.getInstance(getApplication())
        downloader.cancelAll()

        viewModelScope.launch {
            loading()
            val uuid = try {
                getUUID()
            } catch (e: Exception) {
                Logger.e(TAG, "getUUID e : ${e.message}")
                unloading()
                getDeviceInfoLiveData.value = null
                return@launch
            }

            if (null == uuid) {
                unloading()
                getDeviceInfoLiveData.value = null
                return@launch
            }

            // For "c2m-AB12" this stores "AB12"; a UUID without that prefix is stored unchanged.
            deviceUUID = if (uuid.startsWith("c2m-")) {
                uuid.split("-")[1]
            } else {
                uuid
            }
            if (TextUtils.isEmpty(uuid)) {
                unloading()
                getDeviceInfoLiveData.value = null
                return@launch
            }

            val version = try {
                // apply copies the result into deviceFwVersion before it is returned. If the call
                // throws, the field keeps the value from an earlier run.
                getFwVersion().apply {
                    deviceFwVersion = this ?: ""
                }
            } catch (e: Exception) {
                Logger.e(TAG, "getFwVersion e : ${e.message}")
                null
            }

            val adasVersion = try {
                getAdasVersion()
            } catch (e: Exception) {
                Logger.e(TAG, "getAdasVersion e : ${e.message}")
                null
            }

            // The full uuid is passed here, not deviceUUID; createDeviceEntity strips the prefix
            // itself.
            val device = createDeviceEntity(uuid, version, adasVersion)

            Logger.d(TAG, "getDeviceInfo device : $device")
            // activate catches its own errors, so the LiveData update below happens even when
            // activation fails.
            activate()
            getDeviceInfoLiveData.value = device
            unloading()
        }
    }


    private suspend fun getUUID(): String? {
        val response = repository.getUUID()
        if (!response.isSuccessful) {
            return null
        }

        // A null body interpolates as the text "null", which the pattern does not match, so the
        // method returns null.
        val uuidStr = "${response.body()}"

        // Inside the character class, $ is literal, so the value ends at whitespace, '$' or ','.
        // For example, "Camera.menu.UUID=c2m-AB12\n" yields "c2m-AB12".
        val pattern = Pattern.compile("Camera.menu.UUID=([^\\s$,]+)", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(uuidStr)
        return if (matcher.find()) {
            matcher.group(1)
        } else {
            null
        }
    }

    private suspend fun getFwVersion(): String? {
        // Unlike getUUID, the response status is not checked; a missing body simply yields no
        // match and null.
        val fwVersionStr = "${repository.getFWVersion().body()}"

        val pattern = Pattern.compile("Camera.Menu.FWversion=([^\\s$,]+)", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(fwVersionStr)
        return if (matcher.find()) {
            matcher.group(1) ?: ""
        } else {
            null
        }
    }

    @Throws(IOException::class)
    private suspend fun getAdasVersion(): String {
        val adasVersionStr = repository.getAdasVersion()
        Log.i(TAG, "getAdasVersion: $adasVersionStr")
        // Only the text after the first '=' is Base64-decoded, and the decoded text holds
        // key=value lines.
        val info = adasVersionStr.substringAfter('=')
        val versionInfo = String(Base64Util.decode(info))
        // 解析 adas 版本号
        Log.i(TAG, "getAdasVersion: versionInfo: $versionInfo")
        val map = mutableMapOf<String, String>()
        val splitValues = versionInfo.trim().split("\n")
        splitValues.forEach {
            // A line without '=' throws here. getDeviceInfo catches that and uses a null ADAS
            // version.
            val key = it.split("=")[0]
            val value = it.split("=")[1]
            map[key] = value
        }
        Log.i(TAG, "getAdasVersion: map: $map")
        val ver = map["--version_for_app"] ?: ""
        return ver.trim()
    }

    private suspend fun activate() {
        try {
            // Activation is skipped when no firmware version was read in this or an earlier run.
            if (TextUtils.isEmpty(deviceFwVersion)) {
                return
            }
            // "HH" is the 24-hour clock, so 13:05 UTC formats as 13:05.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }

            val utcTime = dateFormat.format(Date())
            Log.i(TAG, "activate: utcTime: $utcTime")
            val activate = repository.activate(deviceUUID, deviceFwVersion, utcTime)
            Log.i(TAG, "activate: response: ${activate.body()}, ${activate.isSuccessful}")
        } catch (e: Exception) {
            Log.e(TAG, "activate: error", e)
        }
    }

    /**
     * fwVersion might be like v2.4.0
     * adasVersion might be like v1.0.1
     *
     */
    private fun computeDeviceVersion(fwVersion: String?, adasVersion: String?): String? {
        return try {
            // A leading "v" or "V" is removed and the rest trimmed, so "v2.4.0" becomes "2.4.0".
            val realFwVer = if (fwVersion.isNullOrEmpty()) {
                null
            } else {
                try {
                    if (fwVersion.startsWith("v", true)) {
                        fwVersion.substring(1)
                    } else {
                        fwVersion
                    }.trim()
                } catch (e: Exception) {
                    Logger.e(TAG, "fwRealVersion e : ${e.message}")
                    null
                }
            }

            val realAdasVer = if (adasVersion.isNullOrEmpty()) {
                null
            } else {
                if (adasVersion.startsWith("v", true)) {
                    adasVersion.substring(1)
                } else {
                    adasVersion
                }.trim()
            }

            val ret: String?
            ret =
                if (DeviceVersionHelper.compareVersion(realFwVer, realAdasVer, 1) > 0) {
                    realFwVer
                } else {
                    realAdasVer
                }


            Logger.d(
                TAG,
                "fwVersion : $fwVersion,fwRealVersion : $realFwVer,adasVersion : $adasVersion,adasRealVersion : $realAdasVer,version : $ret"
            )
            ret
        } catch (e: Exception) {
            null
        }
    }

    private fun createDeviceEntity(uuid: String, version: String?, adasVersion: String?) =
        DeviceEntity().apply {
            // The model check uses the "c2m" prefix without the dash, while the split below needs
            // "c2m-". For "c2m-AB12" the ID is "AB12" and the model is "C2M".
            val isC2M = uuid.startsWith("c2m")
            val c2ID = if (isC2M) {
                uuid.split("c2m-")[1]
            } else {
                uuid
            }
            val model = if (isC2M) {
                "C2M"
            } else {
                "C2L"
            }

            this.ssid = ""
            this.version = computeDeviceVersion(version, adasVersion)
            this.deviceModel = model
            this.deviceID = c2ID
            this.publicKey = "YOUR_PUBLIC_KEY"
            this.supportADAS = true
            this.supportDMS = false
            this.carType = ""
        }


    /**
     * The device is set as current right away; the database write below runs asynchronously
     * afterwards.
     */
    fun markAndInsetDevice(device: DeviceEntity) {
        DeviceManager.getInstance().setCurrentDevice(device)
        insert(device)
    }

    private fun insert(device: DeviceEntity) {
        // The write runs on the IO scheduler, and the returned subscription is not kept. Success
        // and failure are only logged.
        DeviceDbHelper.insertDevice(getApplication(), device)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.d(TAG, "insertDevice ok")
            }, {
                Logger.e(TAG, "insertDevice e : ${it.message}")
            })
    }
}
