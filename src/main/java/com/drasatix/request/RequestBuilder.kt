package com.drasatix.request

import com.drasatix.Priority

/**
 * Options every download request takes; Dash.Task.Builder implements them.
 */
interface RequestBuilder {
    /**
     * Each setter returns the builder, so calls chain.
     */
    fun setHeader(name: String, value: String): RequestBuilder

    fun setPriority(priority: Priority): RequestBuilder

    fun setTag(tag: Any): RequestBuilder

    /**
     * Milliseconds; the worker hands timeouts to OkHttp in that unit.
     */
    fun setReadTimeout(readTimeout: Int): RequestBuilder

    fun setConnectTimeout(connectTimeout: Int): RequestBuilder

    fun setUserAgent(userAgent: String): RequestBuilder
}
