package cc.evdedor.c1.device.storage

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.device.data.DevicesRepository
import cc.evdedor.c1.device.data.Storage
import cc.evdedor.c1.net.HttpResponse
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class StorageManagementViewModel @Inject constructor(private val repository: DevicesRepository) :
    ViewModel() {

    /**
     * Each read calls the repository again, so every subscriber triggers a fresh fetch.
     */
    val storageStatus: Single<Storage>
        get() = repository.getStorage()

    /**
     * Module names pass through to the repository; a label with no module key (null) is left out.
     */
    fun clearCache(modules: List<String?>): Completable = repository.clearCache(modules.filterNotNull().toMutableList())

    fun initSdcard(): Single<HttpResponse<Any>> = repository.initSdcard()
}
