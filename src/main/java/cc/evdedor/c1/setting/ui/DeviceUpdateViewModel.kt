/*
 * Exposes DevicesRepository's device update, version hint and device list calls as Single sources
 * without subscribing, caching or changing them; callers choose the threads and handle errors, and
 * the repository arrives through constructor injection.
 */
package cc.evdedor.c1.setting.ui

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.data.DeviceUpdateResponseData
import cc.evdedor.c1.device.data.DeviceVersionHint
import cc.evdedor.c1.device.data.DevicesRepository
import cc.evdedor.c1.net.HttpResponse

import io.reactivex.Single

import javax.inject.Inject

class DeviceUpdateViewModel @Inject constructor(
    private val devicesRepository: DevicesRepository
) : ViewModel() {

    fun checkDeviceUpdate(
        device: String?,
        public_key_md5: String?,
        mpk_id: String?
    ): Single<HttpResponse<DeviceUpdateResponseData>> {
        // Arguments pass through unchanged, nulls included.
        return devicesRepository.checkDeviceUpdate(device, public_key_md5, mpk_id)
    }

    fun getDeviceVersionHint(
            deviceType: String?,
            deviceId: String?,
            version: String?
    ): Single<DeviceVersionHint> {
        return devicesRepository.getDeviceVersionHint(deviceType, deviceId, version)
    }

    fun getDevices(): Single<List<DeviceEntity>> {
        // Returns the repository's devices property, read anew on each call.
        return devicesRepository.devices
    }
}
