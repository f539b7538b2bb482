/*
 * Backs a file-list screen by paging file records from FileRepository on the IO dispatcher and
 * collecting every page in requestedFiles. After each page it rebuilds the whole list as date
 * headers, each followed by that day's FileContent entries, and posts it through
 * getFileTypeListLiveData. A call with from of 0 resets the collected list and the more-pages
 * flag, so paging must start there. Downloads go to the shared FileDownloader keyed by the current
 * device ID. Deletions go through the repository, drop the file from the collected list and report
 * each success on deleteFileLiveData.
 */
package cc.evdedor.c2.business.file

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c2.BaseViewModel
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.business.file.download.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class FileViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        private const val TAG = "FileViewModel"
    }

    private val repository by lazy { FileRepository() }
    private val fileDownloader by lazy { FileDownloader.getInstance(application) }

    val getFileTypeListLiveData by lazy { MutableLiveData<FileTypeResult>() }
    val deleteFileLiveData by lazy { MutableLiveData<FileContent>() }

    /**
     * Holds every file fetched since the last from == 0 request; each new page is appended and the
     * grouped list is rebuilt from all of them, not just the new page.
     */
    private val requestedFiles by lazy { mutableListOf<File>() }

    fun requestedFilesCount(): Int = requestedFiles.size

    /**
     * Set to false when a page is empty, shorter than requested or has no body; only a from == 0
     * request sets it back to true.
     */
    private var hasMoreFiles = true

    fun hasMoreFiles(): Boolean = hasMoreFiles

    /**
     * 请求文件
     * @param property:display time query options
     * @param format:json time format options
     * @param: count 个数
     * @param type:文件分类
     */
    fun getFilesClassifyByTime(action: String,
                               property: String,
                               format: String,
                               count: Int,
                               from: Int,
                               backward: Boolean,
                               type: FileTypeAdapter.Type) {
        // Runs on the calling thread before the request is launched.
        if (from == 0) {
            requestedFiles.clear()
            hasMoreFiles = true
        }
        viewModelScope.launch(Dispatchers.IO) {
            loading()
            try {
                val response = repository.getFiles(action, property, format, count, from, backward)
                // Classification runs inside the IO coroutine, so requestedFiles and hasMoreFiles
                // are changed off the main thread.
                val list = classifyByTime(response, count, FileHelper.getStoreType(type))
                Logger.d(TAG, "fileTypeList : $list")
                getFileTypeListLiveData.postValue(FileTypeResult.success(list))
            } catch (e: Exception) {
                Logger.e(TAG, "getFilesClassifyByTime e : ${e.message}")
                getFileTypeListLiveData.postValue(FileTypeResult.error(e))
            }
            // Reached after both success and failure, because the catch block completes normally.
            unloading()
        }
    }

    private fun classifyByTime(response: Response<FileWrapper>,
                               requestedCount: Int,
                               storeType: FileDownloader.StoreType): List<IFileType>? {
        // A failed HTTP response gives a null list without touching hasMoreFiles or
        // requestedFiles, so the same page can be requested again.
        if (!response.isSuccessful) {
            return null
        }
        val fileWrapper = response.body() ?: run {
            hasMoreFiles = false
            return null
        }
        val files = fileWrapper.files
        // Example: asking for 20 and receiving 12 ends paging; receiving exactly 20 keeps it open,
        // so one further empty request is needed to find the end.
        if (ContainerUtil.isEmpty(files) || files.size < requestedCount) {
            hasMoreFiles = false
        }
        requestedFiles.addAll(files)
        // Null here means nothing has been fetched in this paging run; a short page after earlier
        // ones still returns the full collected list.
        if (ContainerUtil.isEmpty(requestedFiles)) {
            return null
        }
        // mutableMapOf keeps insertion order, so date groups appear in the order their first file
        // was fetched and files keep fetch order within a group.
        val fileMap = mutableMapOf<String, MutableList<File>>()
        for (file in requestedFiles) {
            val date = getDate(file.time)
            if (!fileMap.containsKey(date)) {
                val fileList = mutableListOf<File>()
                fileList.add(file)
                fileMap[date] = fileList
            } else {
                fileMap[date]?.add(file)
            }
        }
        if (ContainerUtil.isEmpty(fileMap)) {
            return null
        }
        val fileTypes = mutableListOf<IFileType>()
        // The header title replaces every "-" in the date key with "/", so a key of a-b-c becomes
        // a/b/c.
        fileMap.forEach { (date, files) ->
            fileTypes.add(FileTitle(date.replace("-", "/")))
            for (file in files) {
                val fileContent = FileContent(file)
                initDownloadStatus(fileContent, storeType)
                fileTypes.add(fileContent)
            }
        }
        return fileTypes
    }

    /**
     * Takes the text before the first space, or the whole string if there is none; a null time
     * gives "unknown", and all such files share one group.
     */
    private fun getDate(datetime: String?): String {
        return datetime?.run {
            try {
                split(" ")[0]
            } catch (e: Exception) {
                "unknown"
            }
        } ?: "unknown"
    }

    /**
     * Only finished downloads are marked; other files keep FileContent's default status, and a
     * failed check is logged and leaves the entry unchanged.
     */
    private fun initDownloadStatus(fileContent: FileContent, storeType: FileDownloader.StoreType) {
        try {
            if (FileHelper.isDownloadFinish(fileContent.file, storeType)) {
                fileContent.progressPre = 1.0
                fileContent.downloadStatus = DownloadStatus.DownloadFinish
            }
        } catch (e: Exception) {
            Logger.e(TAG, "initDownloadStatus e : ${e.message}")
        }
    }

    fun downloadFileContents(fileContents: List<FileContent>,
                             storeType: FileDownloader.StoreType,
                             type: FileTypeAdapter.Type) {
        // Runs on viewModelScope's main dispatcher; files are enqueued one by one in list order.
        viewModelScope.launch {
            for (fileContent in fileContents) {
                enqueueFile(fileContent.file, storeType, type)
            }
        }
    }

    private fun enqueueFile(file: File,
                            storeType: FileDownloader.StoreType,
                            type: FileTypeAdapter.Type) {
        if (TextUtils.isEmpty(file.name)) {
            return
        }
        val deviceID = DeviceManager.getInstance().currentDevice?.deviceID
        Logger.d(TAG, "device : $deviceID")
        val storeDir = FileHelper.downloadDir(getApplication())?.absolutePath
        val fileName = FileUtil.getSimpleFileName(file.name!!)
        // The file is skipped without notice when there is no current device, no download
        // directory, or the simple name comes out empty.
        if (!TextUtils.isEmpty(deviceID) &&
                !TextUtils.isEmpty(storeDir) &&
                !TextUtils.isEmpty(fileName)) {
            val downloadParams = FileDownloader.DownloadParams(
                    deviceID!!,
                    file,
                    storeDir!!,
                    fileName,
                    storeType,
                    type)
            fileDownloader.enqueue(downloadParams)
        }
    }

    fun deleteFileContents(fileContents: List<FileContent>) {
        Logger.d(TAG, "deleteFileContents : ${fileContents.size}")
        viewModelScope.launch {
            for (fileContent in fileContents) {
                deleteFile(fileContent)
            }
        }
    }

    /**
     * Called on the main dispatcher, so setting value directly is allowed; a failed delete is
     * logged and the loop moves on to the next file.
     */
    private suspend fun deleteFile(fileContent: FileContent) {
        try {
            val response = repository.deleteFile(fileContent.file)
            if (response.isSuccessful) {
                // Removing the file stops the next page rebuild from showing it again.
                requestedFiles.remove(fileContent.file)
                deleteFileLiveData.value = fileContent
            }
        } catch (e: Exception) {
            Logger.e(TAG, "deleteFile e : ${e.message}")
        }
    }

    /**
     * Both download counts return 0 when no current device ID is available.
     */
    fun getDownloadFinishCount(): Int {
        val deviceID = DeviceManager.getInstance().currentDevice?.deviceID
        return if (TextUtils.isEmpty(deviceID)) {
            0
        } else {
            fileDownloader.getDownloadFinishCount(deviceID!!)
        }
    }

    fun getDownloadTotalCount(): Int {
        val deviceID = DeviceManager.getInstance().currentDevice?.deviceID
        return if (TextUtils.isEmpty(deviceID)) {
            0
        } else {
            fileDownloader.getDownloadTotalCount(deviceID!!)
        }
    }

}
