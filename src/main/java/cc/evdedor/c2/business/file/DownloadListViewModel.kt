/*
 * Builds the grouped download list for the current device and passes user actions on to the shared
 * FileDownloader. Most queries first read the current device ID and return a fallback (null, -1 or
 * 0) when it is missing or empty, so callers must handle those values. getDownloadList produces
 * the title-and-entry sequence that DownloadListAdapter renders. deleteContent drops the download
 * record and can also remove the saved file, whose path getDownloadedFile rebuilds from the
 * download parameters.
 */
package cc.evdedor.c2.business.file

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.business.file.download.FileDownloader

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadListViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        private const val TAG = "DownloadListViewModel"
    }

    /**
     * Fetched on first use through FileDownloader.getInstance with the Application context.
     */
    private val fileDownloader: FileDownloader by lazy {
        fileDownloader(application)
    }

    private fun fileDownloader(context: Context): FileDownloader {
        return FileDownloader.getInstance(context)
    }

    /**
     * Unfinished downloads come first, then finished ones. Each group is headed by a title built
     * with its count and keeps the order given by getDownloadItems. For example, three items with
     * only the third finished give [title(2), a, b, title(1), c].
     */
    fun getDownloadList(context: Context): List<IDownloadItemType>? {

        val deviceId = DeviceManager.getInstance().getCurrentDevice()?.deviceID
        val empty = TextUtils.isEmpty(deviceId)
        if (empty) return null

        val fs = fileDownloader.getDownloadItems(deviceId!!)
        if (ContainerUtil.isEmpty(fs)) return null

        val downloading = mutableListOf<DownloadItemContent>()
        val downloaded = mutableListOf<DownloadItemContent>()

        fs?.forEach { i: FileDownloader.DownloadItem ->
            val content = DownloadItemContent(i)
            // Every status other than DownloadFinish, including failed and paused, goes to the
            // unfinished group.
            if (i.downloadStatus == DownloadStatus.DownloadFinish) {
                downloaded.add(content)
            } else {
                downloading.add(content)
            }
        }
        val finalList = mutableListOf<IDownloadItemType>()
        if (!ContainerUtil.isEmpty(downloading)) {
            val title =
                context.getString(
                    R.string.album_file_downloading,
                    downloading.size
                )
            finalList.add(DownloadItemTitle(title))
            finalList.addAll(downloading)
        }
        if (!ContainerUtil.isEmpty(downloaded)) {
            val title =
                context.getString(
                    R.string.album_file_download_finish,
                    downloaded.size
                )
            finalList.add(DownloadItemTitle(title))
            finalList.addAll(downloaded)
        }
        return finalList
    }

    /**
     * The record is removed at once. The file deletion runs later on the IO dispatcher inside
     * viewModelScope, so it is cancelled if the ViewModel is cleared first.
     */
    fun deleteContent(content: DownloadItemContent, deleteFile: Boolean) {
        fileDownloader.deleteDownloadItem(content.downloadItem)
        if (deleteFile) {
            viewModelScope.launch(Dispatchers.IO) {
                val file = getDownloadedFile(content.downloadItem.downloadParams)
                if (file.isFile && file.exists()) {
                    file.delete()
                }
            }
        }
    }

    fun alterContentDownloadStatus(content: DownloadItemContent) {
        fileDownloader.alterItemDownloadStatus(content.downloadItem)
    }

    /**
     * -1 means there is no current device; any other value comes straight from FileDownloader.
     */
    fun alterAllDownloadStatus(): Int {
        val deviceId = DeviceManager.getInstance().getCurrentDevice()?.deviceID
        val empty = TextUtils.isEmpty(deviceId)
        if (empty) return -1

        return fileDownloader.alterAllDownloadStatus(deviceId!!)
    }

    fun getDownloadFinishCount(): Int {
        val deviceId = DeviceManager.getInstance().getCurrentDevice()?.deviceID
        val empty = TextUtils.isEmpty(deviceId)
        if (empty) return 0

        return fileDownloader.getDownloadFinishCount(deviceId!!)
    }

    fun getDownloadTotalCount(): Int {
        val deviceId = DeviceManager.getInstance().getCurrentDevice()?.deviceID
        val empty = TextUtils.isEmpty(deviceId)
        if (empty) return 0

        return fileDownloader.getDownloadTotalCount(deviceId!!)
    }

    fun getDownloadStatus() = fileDownloader.getDownloadStatus()


    fun getDownloadedFile(params: FileDownloader.DownloadParams): File {
        android.util.Log.i(TAG, "deleteContent: $params")
        val downloadFileSaveDir = FileHelper.saveDir(params.storeType)
        android.util.Log.i(TAG, "deleteContent: saveDir: ${downloadFileSaveDir.absolutePath}")

        // The .mp4 test ignores case, and any other name gets the ts-based saved name. Both names
        // are derived from the file's HTTP URL.
        val saveName = if (params.filename.endsWith(".mp4", true)) {
            FileHelper.videoFileSavedName(params.file.httpUrl())
        } else {
            FileHelper.videoTsFileSavedName(params.file.httpUrl())
        }
        val file = File(downloadFileSaveDir, saveName)
        return file
    }
}
