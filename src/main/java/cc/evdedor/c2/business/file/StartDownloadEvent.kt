/*
 * Carries one download request: the source URL, the device and the target file path.
 */
package cc.evdedor.c2.business.file

data class StartDownloadEvent(val url: String, val device: String, val filepath: String)
