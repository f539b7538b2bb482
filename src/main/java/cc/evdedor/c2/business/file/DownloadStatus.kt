/*
 * Enumerates the download states, each paired with a numeric statusCode from 0 to 5.
 */
package cc.evdedor.c2.business.file

enum class DownloadStatus(val statusCode: Int) {
    None(0),
    Waiting(1),
    Downloading(2),
    DownloadFinish(3),
    DownloadFail(4),
    DownloadPause(5);
}
