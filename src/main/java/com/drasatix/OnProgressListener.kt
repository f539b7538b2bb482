package com.drasatix

/**
 * Called on the main thread, at least 64 KiB apart, and once more at the end.
 */
interface OnProgressListener {
    /**
     * totalBytes is 0 while the server has not told the length.
     */
    fun onProgress(downloadedBytes: Long, totalBytes: Long)
}
