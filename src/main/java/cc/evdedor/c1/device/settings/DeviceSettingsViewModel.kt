/*
 * Forwards each device-setting request to the injected DevicesRepository and returns the
 * repository's Completable or Single unchanged. Callers therefore choose the schedulers and
 * subscribe themselves. The view model keeps no results. Its only state is a network-availability
 * LiveData that starts true and is never changed here, plus a CompositeDisposable cleared in
 * onCleared.
 */
package cc.evdedor.c1.device.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DevicesRepository

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class DeviceSettingsViewModel @Inject constructor(private val repository: DevicesRepository) : ViewModel() {

    private val disposable = CompositeDisposable()

    private val networkAvailability = MutableLiveData(true)

    /**
     * Omitted begin and end times reach the repository as null.
     */
    fun setScreenMode(enable:Boolean, beginTime:Int? = null, endTime:Int? = null): Completable {
        return repository.setScreenMode(enable,beginTime,endTime)
    }

    /**
     * The Boolean is forwarded as-is to the repository's time-lapse call.
     */
    fun setTimeLapse(index:Boolean): Completable{
        return repository.setTimeLapse(index)
    }

    fun setResolution(resolution: Int) : Completable {
        return repository.setResolution(resolution)
    }

    fun getDeviceSettings():Single<SettingsResponse> {
        return repository.getDeviceSettings()
    }

    fun setRecordDuration(recordDuration: Int) : Completable {
        return repository.setRecordDuration(recordDuration)
    }

    fun restartDevice(): Completable {
        return repository.restartDevice()
    }

    fun factorySettings(): Completable {
        return repository.factorySettings()
    }

    fun clearAuthorizationHistory(): Completable {
        return repository.clearAuthorizationHistory()
    }

    fun setBrightness(value: Int): Completable {
        return repository.setBrightness(value)
    }

    /**
     * Routes to the repository's speaker-volume setter.
     */
    fun setVolume(value: Int): Completable{
        return repository.setVolumeOfSpeaker(value)
    }

    /**
     * The type string goes straight to setDevice with no checking here.
     */
    fun setEnable(type: String, value: Boolean): Completable {
        return repository.setDevice(type, value)
    }

    /**
     * Exposed as read-only LiveData so observers cannot change the value.
     */
    fun isNetworkAvailable(): LiveData<Boolean> {
        return networkAvailability
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }
}
