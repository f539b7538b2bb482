package cc.evdedor.c2.business.file

/**
 * @desc 正在下载的Event
 */
data class DownloadingEvent(
    val url: String,
    val device: String,
    val filepath: String,
    val progressPre: Double,
    val speed: String
)
