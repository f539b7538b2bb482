package com.drasatix.internal

import okhttp3.OkHttpClient

/**
 * Defaults for tasks that set no timeout or user agent, and the one HTTP client every download
 * derives its own timeouts from.
 */
class ComponentHolder private constructor() {
    /**
     * Built on first use; each download derives its client with newBuilder(), which shares this
     * client's connection pool.
     */
    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun getReadTimeout(): Int {
        return DEFAULT_READ_TIMEOUT_IN_MILLS
    }

    fun getConnectTimeout(): Int {
        return DEFAULT_CONNECT_TIMEOUT_IN_MILLS
    }

    fun getUserAgent(): String {
        return DEFAULT_USER_AGENT
    }

    fun getHttpClient(): OkHttpClient {
        return client
    }

    companion object {
        /**
         * 20000 ms is 20 seconds for both read and connect.
         */
        const val DEFAULT_READ_TIMEOUT_IN_MILLS = 20000
        const val DEFAULT_CONNECT_TIMEOUT_IN_MILLS = 20000
        const val DEFAULT_USER_AGENT = "Dash"

        private val INSTANCE = ComponentHolder()

        fun getInstance(): ComponentHolder {
            return INSTANCE
        }
    }
}
