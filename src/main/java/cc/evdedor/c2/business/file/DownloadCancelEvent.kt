package cc.evdedor.c2.business.file

/**
 * Carries the url, device and filepath that identify the download that was cancelled.
 */
data class DownloadCancelEvent(val url: String, val device: String, val filepath: String)
