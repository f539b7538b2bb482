/*
 * Gives screens ADAS settings reads and writes by passing each call straight to DevicesRepository
 * and returning the repository's Rx Single unsubscribed. Nothing here subscribes, so callers pick
 * schedulers, subscribe and dispose of the work themselves.
 */
package cc.evdedor.c1.device.adas.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DevicesRepository
import cc.evdedor.c1.device.settings.SettingsResponse
import cc.evdedor.c1.net.HttpResponse

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class AdasSettingsViewModel @Inject constructor(private val repository: DevicesRepository) :
    ViewModel() {

    private val networkAvailability = MutableLiveData(true)
    private val disposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }

    fun getAdasSettings(): Single<SettingsResponse> {
        return repository.getAdasSettings()
    }

    /**
     * settingName and subName pick the setting to change; value is passed on as given, with no
     * range check here.
     */
    fun setSubSetting(settingName: String, subName: String, value: Int):Single<HttpResponse<SettingsResponse>>{
        return repository.setAdasSubSetting(settingName,subName,value)
    }

    fun setAlarm(name: String, enabled: Boolean): Single<HttpResponse<SettingsResponse>> {
        return repository.setAlarm(name, enabled)
    }

    /**
     * Brand and series names may be null; the ids and width go through unchanged in a single
     * repository call.
     */
    fun setDetailCarInfo(
        brandId: Int,
        brandName: String?,
        seriesId: Int,
        seriesName: String?,
        width: Int
    ): Single<HttpResponse<SettingsResponse>> {
        return repository.setDetailCarInfo(brandId, brandName, seriesId, seriesName, width)
    }

    fun setCarType(carType: Int): Single<HttpResponse<SettingsResponse>> {
        return repository.setCarType(carType)
    }

    fun setVolume(volume: Int): Single<HttpResponse<SettingsResponse>> {
        return repository.setVolume(volume)
    }

    /**
     * AdjustActivity sends its scale view value through this call.
     */
    fun setDevicePosition(position: Int): Single<HttpResponse<SettingsResponse>> {
        return repository.setDevicePosition(position)
    }

    /**
     * Returns the repository's Single as is; any unit or meaning of the Int is set there.
     */
    fun getDurationOfStayStill(): Single<Int> {
        return repository.getDurationOfStayStill()
    }

}
