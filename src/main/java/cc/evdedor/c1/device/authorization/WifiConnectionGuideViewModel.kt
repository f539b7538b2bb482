/*
 * Gives its caller three DevicesRepository calls: the authorization status, storing a device
 * locally, and fetching the current device, which also caches it in the shared repository.
 */
package cc.evdedor.c1.device.authorization

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.data.DevicesRepository

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class WifiConnectionGuideViewModel @Inject constructor(
    private val repository: DevicesRepository
) : ViewModel() {

    /**
     * Each call reads the repository property again, so it gets a fresh remote Single with no
     * scheduler added.
     */
    fun getAuthorizationStatus(): Single<Boolean> {
        return repository.authorizationStatus
    }

    fun setDevice(deviceEntity: DeviceEntity): Completable {
        return repository.insertOrUpdateDevice(deviceEntity)
    }

    fun getDevice(): Single<DeviceEntity> {
        return repository.getDevice()
    }

}
