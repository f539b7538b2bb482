package cc.evdedor.c2.business.storage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The camera's memory card sizes; storageInfoLiveData gets null when the camera can't be read.
 */
class StorageViewModel(application: Application) : BaseViewModel(application) {

    private val repository = StorageRepository()

    val storageInfoLiveData = MutableLiveData<StorageInfo?>()

    fun getStorageInfo() {
        // Runs on the main thread and is cancelled when the view model is cleared.
        viewModelScope.launch {
            try {
                storageInfoLiveData.value = repository.getStorageInfo()
            } catch (e: Exception) {
                Logger.e(TAG, "getStorageInfo e : ${e.message}")
                storageInfoLiveData.value = null
            }
        }
    }

    companion object {
        private const val TAG = "StorageViewModel"
    }
}
