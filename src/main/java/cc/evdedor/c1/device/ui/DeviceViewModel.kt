/*
 * Gives the UI access to the devices repository. The device list is fetched on the IO scheduler
 * and delivered on the Android main thread. Removals are fired without anyone waiting for or
 * observing their outcome.
 */
package cc.evdedor.c1.device.ui

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.data.DevicesRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DeviceViewModel @Inject constructor(
    private val repository: DevicesRepository
) : ViewModel() {

    fun getDevices(): Single<List<DeviceEntity>> {
        return repository.devices
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    @SuppressLint("CheckResult")
    fun removeDevice(deviceEntity: DeviceEntity) {
        // Both callbacks are empty, so success and any error are silently dropped. The returned
        // disposable is discarded, so the removal cannot be cancelled.
        repository.removeDevice(deviceEntity).subscribe({}, {})
    }
}
