/*
 * Logs every outgoing request, passes it on unchanged, and when a URL under the device base
 * address answers 401 sends an in-app broadcast so other code can react. The response is always
 * returned as received.
 */
package cc.evdedor.c1.net

import cc.evdedor.c1.WebConstant
import android.content.Intent

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.App

import okhttp3.Interceptor
import okhttp3.Response

class Device401Interceptor : Interceptor {

    private val TAG = "Device401Interceptor"

    companion object {
        const val DEVICE_HTTP_401_BROADCAST = "HTTP_401_BROADCAST"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.i(TAG, "task:" + request)

        val response = chain.proceed(request)
        if (response.code() == 401) {
            val urlStr = response.request().url().toString()
            // Only 401 responses coming from the device itself are broadcast
            if (urlStr.contains(WebConstant.DEVICE_BASE_URL)) {
                val intent = Intent(DEVICE_HTTP_401_BROADCAST)
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(App.instance.packageName)
                App.instance.sendBroadcast(intent)
            }
        }
        return response;
    }
}
