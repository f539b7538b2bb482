/*
 * Queries all stored devices on an IO thread, keeps those whose model equals "C2L", and requests a
 * serial number for each of their device IDs through WebRepository. Each request runs as its own
 * coroutine in the task's MainScope, so requests for several devices are started one after another
 * without waiting for each other. Results and failures are only logged.
 */
package cc.evdedor.c2.preload

import android.annotation.SuppressLint
import android.content.Context
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper
import cc.evdedor.c1.net.OkHttpClientFactory
import cc.evdedor.c1.perload.PreloadManager
import cc.evdedor.c2.business.web.WebRepository
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 预加载sn
 */
class SnPreloadTask(context: Context) : PreloadManager.PreloadTask {


    companion object {
        private const val TAG = "SnPreloadTask"
    }

    private val applicationContext = context.applicationContext
    private val repository = WebRepository()
    private val mainScope = MainScope()

    @SuppressLint("CheckResult")
    override fun load() {
        // subscribe takes a success callback and an error callback, so a failing query is logged
        // by the second lambda instead of being thrown.
        DeviceDbHelper.queryAllDevice(applicationContext)
            .subscribeOn(Schedulers.io())
            .subscribe({ data ->
                if (ContainerUtil.isEmpty(data)) {
                    Logger.d(TAG, "devices empty.")
                    return@subscribe
                }
                // The match is exact and case-sensitive: devices with models "C2L", "c2l" and "X"
                // yield only the first one's ID.
                data.filter { "C2L" == it.deviceModel }
                    .map { it.deviceID }
                    .forEach { getSn(it) }

            }, { throwable -> Logger.e(TAG, "load e : ${throwable.message}") })
    }

    /**
     * 获取sn
     */
    private fun getSn(deviceUUID: String) {
        // Each launch catches its own exception, so one device's failed request does not stop the
        // others.
        mainScope.launch {
            try {
                val client = OkHttpClientFactory.mobileOkHttpClient()
                val sn = repository.getSn(applicationContext, deviceUUID, client)
                Logger.d(TAG, "getSn deviceUUID : ${deviceUUID},response : ${Gson().toJson(sn)}")
            } catch (e: Exception) {
                Logger.e(TAG, "getSn e : ${e.message}")
            }
        }
    }
}
