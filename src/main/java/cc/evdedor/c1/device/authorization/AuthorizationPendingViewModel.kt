/*
 * Passes DevicesRepository.requestAuthorization through unchanged and adds no scheduler, so the
 * caller chooses the threads and handles the Boolean result.
 */
package cc.evdedor.c1.device.authorization

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DevicesRepository

import io.reactivex.Single

import javax.inject.Inject

class AuthorizationPendingViewModel @Inject constructor(
    private val repository: DevicesRepository
) : ViewModel() {

    //请求授权
    fun requestAuthorization(): Single<Boolean> {
        return repository.requestAuthorization()
    }

}
