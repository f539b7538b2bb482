package cc.evdedor.c2

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * View model of the C2 screens: loading() and unloading() report the request state to the screen
 * through loadStatusLiveData. They may be called from any thread: off the main thread the value is
 * posted.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val loadStatusLiveData = MutableLiveData<LoadStatus>()

    fun loading() {
        setLoadStatus(LoadStatus.Loading)
    }

    fun unloading() {
        setLoadStatus(LoadStatus.Unloading)
    }

    private fun setLoadStatus(status: LoadStatus) {
        // setValue may only be called on the main thread; postValue delivers later, and if several
        // posts arrive before it runs, only the last is seen.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadStatusLiveData.value = status
        } else {
            loadStatusLiveData.postValue(status)
        }
    }
}
