package cc.evdedor.c2.business.file

import cc.evdedor.c2.business.file.download.FileDownloader

/**
 * Item type 1 marks a download entry row, as distinct from title rows.
 */
data class DownloadItemContent(val downloadItem: FileDownloader.DownloadItem) : IDownloadItemType {
    override fun getItemType() = 1
}
