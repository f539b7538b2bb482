package com.drasatix

/**
 * Why a task failed: an HTTP answer other than 2xx (server error, with its code and message) or
 * an I/O failure on the connection or the file (connection error, with its exception).
 */
class Error {
    var isServerError: Boolean = false
    var isConnectionError: Boolean = false
    /**
     * Stays 0, with serverErrorMessage null, unless isServerError is set.
     */
    var responseCode: Int = 0
    var serverErrorMessage: String? = null
    var connectionException: Throwable? = null
}
