/*
 * Supplies no download items: getDownloadList always returns null.
 */
package cc.evdedor.c2.business.file

import cc.evdedor.c2.business.file.download.FileDownloader

class DownloadListRepository {

    fun getDownloadList() : List<FileDownloader.DownloadItem>? {
        return null
    }

}
