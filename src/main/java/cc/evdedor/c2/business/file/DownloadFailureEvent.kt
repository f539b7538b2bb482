package cc.evdedor.c2.business.file

/**
 * failureMessage may be null when the failure came with no description.
 */
data class DownloadFailureEvent(
    val url: String,
    val device: String,
    val filepath: String,
    val failureMessage: String?
)
