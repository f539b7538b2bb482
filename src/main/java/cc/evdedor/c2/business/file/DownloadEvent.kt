package cc.evdedor.c2.business.file

/** 开始下载 */
private const val start_download_action = "start_download_action"

/** 正在下载 */
private const val downloading_action = "downloading_action"

/** 下载取消 */
private const val download_cancel_action = "download_cancel_action"

/** 下载失败 */
private const val download_failure_action = "download_failure_action"

/** 下载完成 */
private const val download_finish_action = "download_finish_action"
