package com.drasatix

/**
 * onDownloadComplete comes only after the temp file was renamed to the destination.
 */
interface OnDownloadListener {
    fun onDownloadComplete()

    fun onError(error: Error)
}
