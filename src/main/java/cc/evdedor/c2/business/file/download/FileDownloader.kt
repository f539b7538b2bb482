/*
 * Keeps an in-memory download queue for each device and lets at most one item per device be
 * Downloading at a time, through the shared Downloader. enqueue adds or re-queues an item.
 * dispatchDownloadTask starts the first Waiting item of a device that has nothing running. The
 * listener built in realDownload turns library callbacks into item status changes, broadcast
 * events and database rows. On completion the file is moved from the download directory into the
 * store directory, with TS videos first remuxed by FFmpeg, and then dated and scanned. The finish,
 * failure and cancel paths call dispatchDownloadTask again, so the device's next waiting item
 * starts.
 */
package cc.evdedor.c2.business.file.download

import android.content.Context
import android.text.TextUtils
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.DateUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.MediaUtil
import cc.evdedor.c2.business.file.DownloadCancelEvent
import cc.evdedor.c2.business.file.DownloadFailureEvent
import cc.evdedor.c2.business.file.DownloadFinishEvent
import cc.evdedor.c2.business.file.DownloadStatus
import cc.evdedor.c2.business.file.DownloadingEvent
import cc.evdedor.c2.business.file.FileDownloadEventSender
import cc.evdedor.c2.business.file.FileHelper
import cc.evdedor.c2.business.file.FileTypeAdapter
import cc.evdedor.c2.business.file.StartDownloadEvent
import cc.evdedor.c2.business.file.db.FileDownload
import cc.evdedor.c2.business.file.db.FileDownloadDao
import cc.evdedor.c2.business.file.db.FileDownloadDatabase
import cc.evdedor.command.MobileFFmpegCommandExecutor
import cc.evdedor.c1.download.Downloader
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from getInstance. The queue lives only in
 * memory, while the database keeps one status row per download.
 */
class FileDownloader private constructor(context: Context) {

    /**
     * The application context is held instead of the caller's context, so the long-lived singleton
     * keeps no reference to a shorter-lived component.
     */
    private val applicationContext: Context

    /**
     * Used only to cancel running tasks by url, dir and filename. realDownload starts tasks
     * through Downloader.getInstance(applicationContext) instead.
     */
    private val downloader: Downloader
    private val dao: FileDownloadDao
    private val eventSender: FileDownloadEventSender
    /**
     * Parent scope for database writes and image moves. The launched work itself runs on
     * Dispatchers.IO.
     */
    private val mainScope = MainScope()

    /**
     * One queue shared by all devices, in insertion order. Within a device, this order decides
     * which waiting item starts next. Items are matched by DownloadParams equality, so enqueuing
     * equal params twice uses one entry.
     */
    private val downloadItems = mutableListOf<DownloadItem>()

    /**
     * Status of the most recent event on any device and any item, not of the whole queue. Each
     * set...Status method overwrites it.
     */
    private var downloadStatus: DownloadStatus = DownloadStatus.None

    init {
        applicationContext = context.applicationContext
        downloader = Downloader.getInstance(context.applicationContext)
        dao = FileDownloadDatabase.getDatabase(context).fileDownloadDao()
        eventSender = FileDownloadEventSender.BroadcastSenderImpl(context)
    }

    /**
     * 加入下载队列
     */
    @Synchronized
    fun enqueue(params: DownloadParams) {
        // An existing item is re-queued only when it failed or was paused. If it is Waiting,
        // Downloading or finished, the call does nothing, so repeated enqueues never start a
        // second download of the same params.
        var downloadItem: DownloadItem? = findDownloadItem(params)
        if (downloadItem != null) {
            val downloadStatus = downloadItem.downloadStatus
            if (downloadStatus != DownloadStatus.DownloadFail && downloadStatus != DownloadStatus.DownloadPause) {
                return
            }
            downloadItem.downloadStatus = DownloadStatus.Waiting
        } else {
            downloadItem = DownloadItem(params)
            downloadItems.add(downloadItem)
        }
        // Dispatches even for a new item. It starts only if nothing is downloading on this device;
        // otherwise it waits until the running task's end path dispatches again.
        dispatchDownloadTask(params.device)
    }

    /**
     * 分发下载任务
     */
    @Synchronized
    private fun dispatchDownloadTask(device: String) {
        // Keeps at most one Downloading item per device. If one exists, the call returns and any
        // new item stays Waiting.
        val downloadingItem = getDownloadingItem(device)
        if (downloadingItem != null) {
            return
        }
        val waitingItems = getWaitingItems(device)
        // Takes the earliest-added Waiting item for the device. For example, with A finished and B
        // and C waiting, B starts.
        val item =
            if (ContainerUtil.isEmpty(waitingItems)) null else waitingItems!![0]
        if (item != null) {
            // The status is set to Downloading before the transfer starts. A dispatch that arrives
            // before taskStart therefore already sees a running item and returns.
            item.downloadStatus = DownloadStatus.Downloading
            realDownload(item.downloadParams)
        }
    }

    /**
     * Builds a listener that captures this item's url, device, dir and filename, then starts the
     * transfer. The callbacks locate the item again by device and url.
     */
    private fun realDownload(params: DownloadParams) {
        Logger.d(TAG, "download params : $params")
        val downloadUrl: String = params.url()
        // The remote file's name is sent as the filepath field of every broadcast event.
        val name: String? = params.file.name
        val device: String = params.device
        val dir: String = params.dir
        val filename: String = params.filename

        val downloadListener = object : DownloadListener4WithSpeed() {

            // Total size taken from infoReady. progress uses it as the divisor.
            var totalLength: Long = 0

            override fun taskStart(task: DownloadTask) {
                Logger.d(TAG, "taskStart")
                // Marks the item Downloading, broadcasts the start, and records the Downloading
                // status code in the database.
                onStartDownloadEvent(task.url, device, name!!)
                insertOrUpdateDb(downloadUrl, device, dir, filename, DownloadStatus.Downloading.statusCode)
            }

            override fun infoReady(
                task: DownloadTask,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4SpeedAssistExtend.Listener4SpeedModel
            ) {
                totalLength = info.totalLength
            }

            override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
                // A fraction, not a percentage: 30000 bytes of 120000 gives 0.25.
                val progressPre = currentOffset * 1.0 / totalLength
                val speed = taskSpeed.speed()
                onDownloadingEvent(task.url, device, name!!, progressPre, speed)
            }

            override fun taskEnd(
                task: DownloadTask,
                cause: EndCause,
                realCause: java.lang.Exception?,
                taskSpeed: SpeedCalculator
            ) {
                Logger.d(TAG, "taskEnd cause : $cause,realCause : ${realCause?.message}")
                // Only COMPLETED, ERROR and CANCELED are handled. Any other cause leaves the
                // item's status and database row unchanged and does not dispatch the next item.
                when (cause) {
                    EndCause.COMPLETED -> {
                        // The database row is marked finished here. The in-memory item only
                        // reaches its final status after downloadFinishLogic has moved or remuxed
                        // the file.
                        onDownloadFinishEvent(task.url, params)
                        insertOrUpdateDb(
                            downloadUrl,
                            device,
                            dir,
                            filename,
                            DownloadStatus.DownloadFinish.statusCode
                        )
                    }
                    EndCause.ERROR -> {
                        onDownloadFailureEvent(task.url, device, name!!, realCause?.message)
                        insertOrUpdateDb(
                            downloadUrl,
                            device,
                            dir,
                            filename,
                            DownloadStatus.DownloadFail.statusCode
                        )
                    }
                    EndCause.CANCELED -> {
                        // A cancel is stored as DownloadPause, both for a single pause and for
                        // pause-all. enqueue and the toggle methods can then resume it.
                        onDownloadCancelEvent(task.url, device, name!!)
                        insertOrUpdateDb(
                            downloadUrl,
                            device,
                            dir,
                            filename,
                            DownloadStatus.DownloadPause.statusCode
                        )
                    }
                    else -> {}
                }
            }

            // The block and connection callbacks are required by the listener type but do nothing.
            // Progress is tracked only for the whole task.
            override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
            }

            override fun connectEnd(
                task: DownloadTask,
                blockIndex: Int,
                responseCode: Int,
                responseHeaderFields: MutableMap<String, MutableList<String>>
            ) {
            }

            override fun connectStart(
                task: DownloadTask,
                blockIndex: Int,
                requestHeaderFields: MutableMap<String, MutableList<String>>
            ) {
            }

            override fun progressBlock(
                task: DownloadTask,
                blockIndex: Int,
                currentBlockOffset: Long,
                blockSpeed: SpeedCalculator
            ) {
            }
        }
        // Asks for the HTTP connection to be closed after each response instead of kept alive.
        val headerMap = mapOf("Connection" to "close")
        // The file is saved under params.dir and params.filename. The finish step reads its source
        // from FileHelper.downloadDir, using the name taken from the url rather than dir and
        // filename.
        Downloader.getInstance(applicationContext).download(downloadUrl, headerMap, dir, filename, downloadListener)
    }

    /**
     * Returns null only when the whole queue is empty. If other devices have items and this one
     * has none, an empty list comes back, so callers must handle both. The list is new, but its
     * items are the live objects.
     */
    fun getDownloadItems(device: String): MutableList<DownloadItem>? {
        if (ContainerUtil.isEmpty(downloadItems)) {
            return null
        }
        val items = mutableListOf<DownloadItem>()
        for (downloadItem in downloadItems) {
            if (device == downloadItem.downloadParams.device) {
                items.add(downloadItem)
            }
        }
        return items
    }

    /**
     * 获取下载完成的文件数
     */
    fun getDownloadFinishCount(device: String): Int {
        // With getDownloadTotalCount this gives figures like 3 finished of 5 queued for one
        // device. Comparing an enum with === matches the same constant.
        var downloadFinishCount = 0
        if (ContainerUtil.isEmpty(downloadItems)) {
            return 0
        }
        for (downloadItem in downloadItems) {
            if (downloadItem.downloadParams.device == device &&
                downloadItem.downloadStatus === DownloadStatus.DownloadFinish) {
                downloadFinishCount++
            }
        }
        return downloadFinishCount
    }

    /**
     * Counts every item of the device whatever its status, including failed and paused ones.
     */
    fun getDownloadTotalCount(device: String): Int {
        var downloadTotalCount = 0
        if (ContainerUtil.isEmpty(downloadItems)) {
            return 0
        }
        for (downloadItem in downloadItems) {
            if (device == downloadItem.downloadParams.device) {
                downloadTotalCount++
            }
        }
        return downloadTotalCount
    }

    /**
     * The item is removed whether or not it is running. A Downloading item's task is cancelled
     * first; its CANCELED callback then dispatches the next waiting item for the device.
     */
    fun deleteDownloadItem(item: DownloadItem) {
        val downloadItem: DownloadItem = findDownloadItem(item.downloadParams) ?: return
        val downloadStatus = downloadItem.downloadStatus
        val params = downloadItem.downloadParams
        if (downloadStatus === DownloadStatus.Downloading) {
            downloader.cancel(params.url(), params.dir, params.filename)
        }
        downloadItems.remove(downloadItem)
    }

    /**
     * Works as a per-item toggle. A Downloading item is cancelled, and its callback marks it
     * DownloadPause and dispatches. A Waiting item is paused. Failed or paused items go back to
     * Waiting. Finished items are left alone.
     */
    fun alterItemDownloadStatus(item: DownloadItem) {
        val downloadItem: DownloadItem = findDownloadItem(item.downloadParams) ?: return
        val downloadStatus = downloadItem.downloadStatus
        // Taken from the argument rather than the found item. The two are equal, since the item
        // was found by params equality.
        val params = item.downloadParams
        when (downloadStatus) {
            DownloadStatus.Downloading -> {
                downloader.cancel(params.url(), params.dir, params.filename)
            }
            DownloadStatus.Waiting -> {
                downloadItem.downloadStatus = DownloadStatus.DownloadPause
                // Dispatching here starts another waiting item only when nothing on the device is
                // running.
                dispatchDownloadTask(item.downloadParams.device)
            }
            DownloadStatus.DownloadFail -> {
                downloadItem.downloadStatus = DownloadStatus.Waiting
                dispatchDownloadTask(item.downloadParams.device)
            }
            DownloadStatus.DownloadPause -> {
                downloadItem.downloadStatus = DownloadStatus.Waiting
                dispatchDownloadTask(item.downloadParams.device)
            }
            else -> {}
        }
    }

    /**
     * 全部开始下载、全部暂停下载
     *
     * @return 0 - nothing，1 - 全部暂停下载，2 - 全部开始下载
     */
    fun alterAllDownloadStatus(device: String): Int {
        // Returns 0 only when the whole queue is empty, even if the device has no items.
        if (ContainerUtil.isEmpty(downloadItems)) {
            return 0
        }
        val downloadingItem = getDownloadingItem(device)
        // A running item on the device decides the direction, which is pause-all. Waiting items
        // are paused before the cancel, so the cancel callback's dispatch finds nothing to start.
        // Failed items stay failed.
        if (downloadingItem != null) { // have downloading task, so pause all.
            for (downloadItem in downloadItems) {
                if (device == downloadItem.downloadParams.device &&
                    downloadItem.downloadStatus === DownloadStatus.Waiting
                ) {
                    downloadItem.downloadStatus = DownloadStatus.DownloadPause
                }
            }
            val params = downloadingItem.downloadParams
            downloader.cancel(params.url(), params.dir, params.filename)
            return 1
        }

        // have no downloading task, so start all.
        for (downloadItem in downloadItems) {
            // Every unfinished item on the device goes back to Waiting, including failed and
            // paused ones. For example, Finish, Fail, Pause becomes Finish, Waiting, Waiting, and
            // dispatch starts the first Waiting one. The method returns 2 even when nothing was
            // changed.
            if (device == downloadItem.downloadParams.device &&
                downloadItem.downloadStatus !== DownloadStatus.DownloadFinish) {
                downloadItem.downloadStatus = DownloadStatus.Waiting
            }
        }
        dispatchDownloadTask(device)
        return 2
    }

    /**
     * Works across all devices. It returns early unless some item is Downloading. Then it pauses
     * every Waiting item on every device and cancels the first Downloading item in queue order.
     * Pausing first keeps the cancel callback's dispatch from starting anything.
     */
    fun cancelAll() {
        try {
            if (ContainerUtil.isEmpty(downloadItems)) {
                return
            }
            val downloadingItem = getDownloadingItem(null) ?: return
            for (downloadItem in downloadItems) {
                if (downloadItem.downloadStatus === DownloadStatus.Waiting) {
                    downloadItem.downloadStatus = DownloadStatus.DownloadPause
                }
            }
            val params = downloadingItem.downloadParams
            downloader.cancel(params.url(), params.dir, params.filename)
        } catch (e: Exception) {
            Logger.e(TAG, "cancelAll e : ${e.message}")
        }
    }

    /**
     * Compares all six DownloadParams fields, the file object through its own equals. The first
     * match wins.
     */
    private fun findDownloadItem(params: DownloadParams): DownloadItem? {
        if (ContainerUtil.isEmpty(downloadItems)) {
            return null
        }
        for (downloadItem in downloadItems) {
            if (downloadItem.downloadParams == params) {
                return downloadItem
            }
        }
        return null
    }

    /**
     * A null device means any device. The first Downloading item in queue order is returned.
     */
    private fun getDownloadingItem(device: String?): DownloadItem? {
        val downloadingItems = getDownloadItems(device, DownloadStatus.Downloading)
        return if (ContainerUtil.isEmpty(downloadingItems)) {
            null
        } else downloadingItems!![0]
    }

    private fun getWaitingItems(device: String): List<DownloadItem>? {
        return getDownloadItems(device, DownloadStatus.Waiting)
    }

    /**
     * A null device selects items of every device, with the given status. Returns null only when
     * the queue is empty; otherwise it returns a list that may be empty.
     */
    private fun getDownloadItems(
        device: String?,
        downloadStatus: DownloadStatus
    ): MutableList<DownloadItem>? {
        if (ContainerUtil.isEmpty(downloadItems)) {
            return null
        }
        val items = mutableListOf<DownloadItem>()
        for (downloadItem in downloadItems) {
            if (device != null) {
                if (downloadItem.downloadParams.device == device && downloadItem.downloadStatus === downloadStatus) {
                    items.add(downloadItem)
                }
            } else {
                if (downloadItem.downloadStatus === downloadStatus) {
                    items.add(downloadItem)
                }
            }
        }
        return items
    }

    /**
     * Reflects the last event of any item, as kept in the downloadStatus field.
     */
    fun getDownloadStatus(): DownloadStatus {
        return downloadStatus
    }

    /**
     * Start and progress only update the item and broadcast. Failure and cancel also dispatch the
     * next waiting item. Completion hands over to downloadFinishLogic, which dispatches once the
     * file is placed.
     */
    private fun onStartDownloadEvent(url: String, device: String, filepath: String) {
        setStartDownloadStatus(url, device)
        sendStartDownloadEvent(url, device, filepath)
    }

    private fun onDownloadingEvent(url: String, device: String, filepath: String, progressPre: Double, speed: String) {
        setDownloadingStatus(url, device, progressPre, speed)
        sendDownloadingEvent(url, device, filepath, progressPre, speed)
    }

    private fun onDownloadFinishEvent(url: String, params: DownloadParams) {
        downloadFinishLogic(url, params)
    }

    private fun onDownloadFailureEvent(url: String, device: String, filepath: String, failureMessage: String?) {
        setDownloadFailureStatus(url, device)
        sendDownloadFailureEvent(url, device, filepath, failureMessage)
        dispatchDownloadTask(device)
    }

    private fun onDownloadCancelEvent(url: String, device: String, filepath: String) {
        setDownloadCancelStatus(url, device)
        sendDownloadCancelEvent(url, device, filepath)
        dispatchDownloadTask(device)
    }

    /**
     * Finds the item by device and url, not by full params, and stops at the first match. If the
     * item was deleted in the meantime, no item changes, but the shared downloadStatus is still
     * overwritten.
     */
    private fun setStartDownloadStatus(url: String, device: String) {
        for (i in 0 until downloadItems.size) {
            val downloadItem = downloadItems[i]
            val downloadParams = downloadItem.downloadParams
            if (device == downloadParams.device &&
                url == downloadParams.url()
            ) {
                downloadItem.downloadStatus = DownloadStatus.Downloading
                break
            }
        }
        downloadStatus = DownloadStatus.Downloading
    }

    /**
     * Runs on every progress tick. It stores progress and speed on the item, so callers of
     * getDownloadItems can read them without listening to events.
     */
    private fun setDownloadingStatus(url: String, device: String, progressPre: Double, speed: String) {
        for (i in 0 until downloadItems.size) {
            val downloadItem = downloadItems[i]
            val downloadParams = downloadItem.downloadParams
            if (device == downloadParams.device &&
                url == downloadParams.url()
            ) {
                downloadItem.downloadStatus = DownloadStatus.Downloading
                downloadItem.progressPre = progressPre
                downloadItem.speed = speed
                break
            }
        }
        downloadStatus = DownloadStatus.Downloading
    }

    /**
     * Called only after the file has been moved into place or the remux has ended, not when the
     * transfer itself completes.
     */
    private fun setDownloadFinishStatus(url: String, device: String) {
        for (i in 0 until downloadItems.size) {
            val downloadItem = downloadItems[i]
            val downloadParams = downloadItem.downloadParams
            if (device == downloadParams.device &&
                url == downloadParams.url()
            ) {
                downloadItem.downloadStatus = DownloadStatus.DownloadFinish
                break
            }
        }
        downloadStatus = DownloadStatus.DownloadFinish
    }

    private fun setDownloadFailureStatus(url: String, device: String) {
        for (i in 0 until downloadItems.size) {
            val downloadItem = downloadItems[i]
            val downloadParams = downloadItem.downloadParams
            if (device == downloadParams.device &&
                url == downloadParams.url()
            ) {
                downloadItem.downloadStatus = DownloadStatus.DownloadFail
                break
            }
        }
        downloadStatus = DownloadStatus.DownloadFail
    }

    /**
     * A cancel becomes DownloadPause, the status that enqueue and the toggles accept for resuming.
     */
    private fun setDownloadCancelStatus(url: String, device: String) {
        for (i in 0 until downloadItems.size) {
            val downloadItem = downloadItems[i]
            val downloadParams = downloadItem.downloadParams
            if (device == downloadParams.device &&
                url == downloadParams.url()
            ) {
                downloadItem.downloadStatus = DownloadStatus.DownloadPause
                break
            }
        }
        downloadStatus = DownloadStatus.DownloadPause
    }

    /**
     * Each send method wraps its arguments in the matching event type and passes it to the
     * broadcast sender created in init.
     */
    private fun sendStartDownloadEvent(url: String, device: String, filepath: String) {
        val event = StartDownloadEvent(url, device, filepath)
        eventSender.sendStartDownloadEvent(event)
    }

    private fun sendDownloadingEvent(url: String, device: String, filepath: String, progressPre: Double, speed: String) {
        val event =
            DownloadingEvent(
                url,
                device,
                filepath,
                progressPre,
                speed
            )
        eventSender.sendDownloadingEvent(event)
    }

    private fun sendDownloadFinishEvent(url: String, device: String, filepath: String) {
        val event = DownloadFinishEvent(url, device, filepath)
        eventSender.sendDownloadFinishEvent(event)
    }

    private fun sendDownloadFailureEvent(url: String, device: String, filepath: String, failureMessage: String?) {
        val event =
            DownloadFailureEvent(
                url,
                device,
                filepath,
                failureMessage
            )
        eventSender.sendDownloadFailureEvent(event)
    }

    private fun sendDownloadCancelEvent(url: String, device: String, filepath: String) {
        val event = DownloadCancelEvent(url, device, filepath)
        eventSender.sendDownloadCancelEvent(event)
    }

    /**
     * Both branches set the final status, send the event and dispatch the next item themselves.
     */
    private fun downloadFinishLogic(url: String, params: DownloadParams) {
        Logger.d(TAG, "downloadFinishLogic")
        if (isVideo(url)) {
            videoDownloadFinishLogic(url, params)
        } else {
            imageDownloadFinishLogic(url, params)
        }
    }

    /**
     * Decided by the url's suffix, ignoring case. A url ending in .ts or .MP4 takes the video
     * path; anything else, such as .mov, takes the image path.
     */
    private fun isVideo(url: String): Boolean {
        return url.endsWith(".TS", true) || url.endsWith(".mp4", true)
    }

    private fun videoDownloadFinishLogic(url: String, params: DownloadParams) {
        // Runs in GlobalScope on Dispatchers.IO, so the work is not tied to mainScope.
        GlobalScope.launch(Dispatchers.IO) {
            val fileName = FileUtil.getSimpleNetFileName(url)
            Logger.d(TAG, "filename : $fileName")
            // Without a file name from the url the source cannot be found, so the item fails and
            // the queue moves on.
            if (TextUtils.isEmpty(fileName)) {
                setDownloadFailureStatus(url, params.device)
                sendDownloadFailureEvent(url, params.device, params.file.name!!, null)
                dispatchDownloadTask(params.device)
                return@launch
            }
            // The store directory must already exist; it is not created here.
            val saveParent = FileHelper.saveDir(params.storeType)
            if (!saveParent.exists()) {
                setDownloadFailureStatus(url, params.device)
                sendDownloadFailureEvent(url, params.device, params.file.name!!, null)
                dispatchDownloadTask(params.device)
                return@launch
            }
            // Three paths are built: the downloaded source, the final video destination, and a
            // separate name where the raw TS is kept if the remux does not succeed.
            val videoFileSavedName = FileHelper.videoFileSavedName(url)
            val videoTsFileSavedName = FileHelper.videoTsFileSavedName(url)
            val dstFilepath = File(saveParent, videoFileSavedName).absolutePath
            val srcFilepath = File(FileHelper.downloadDir(applicationContext), fileName).absolutePath
            val saveTsVideoFilepath = File(saveParent, videoTsFileSavedName).absolutePath
            // Checks the name taken from the url. Only TS files are remuxed; an .mp4 is moved as
            // it is.
            if (fileName.endsWith(".TS", true)) {
                tsVideoTransforms(url, srcFilepath, dstFilepath, saveTsVideoFilepath, params)
            } else {
                // The file is moved before it is dated and scanned, so both steps act on the final
                // path. The source is deleted afterwards.
                FileUtil.fileMove(srcFilepath, dstFilepath)
                changeVideoDate(dstFilepath, params)
                notifyMediaStoreScan(dstFilepath)
                FileUtil.deleteFile(srcFilepath)
                setDownloadFinishStatus(url, params.device)
                sendDownloadFinishEvent(url, params.device, params.file.name!!)
                dispatchDownloadTask(params.device)
            }
        }
    }

    /**
     * The name checks run on the calling thread, then the move runs on Dispatchers.IO. Any
     * exception during the move, EXIF update or scan is reported as a failure with its message.
     */
    private fun imageDownloadFinishLogic(url: String, params: DownloadParams) {
        val fileName = FileUtil.getSimpleNetFileName(url)
        if (TextUtils.isEmpty(fileName)) {
            setDownloadFailureStatus(url, params.device)
            sendDownloadFailureEvent(url, params.device, params.file.name!!, null)
            dispatchDownloadTask(params.device)
            return
        }
        val imageFileSavedName = FileHelper.imageFileSavedName(url)
        // An empty saved name stops the move before any file is touched.
        if (TextUtils.isEmpty(imageFileSavedName)) {
            setDownloadFailureStatus(url, params.device)
            sendDownloadFailureEvent(url, params.device, params.file.name!!, null)
            dispatchDownloadTask(params.device)
            return
        }
        val saveParent = FileHelper.saveDir(params.storeType)
        if (!saveParent.exists()) {
            setDownloadFailureStatus(url, params.device)
            sendDownloadFailureEvent(url, params.device, params.file.name!!, null)
            dispatchDownloadTask(params.device)
            return
        }
        val srcFilepath = File(FileHelper.downloadDir(applicationContext), fileName).absolutePath
        val dstFilepath = File(saveParent, imageFileSavedName).absolutePath
        mainScope.launch(Dispatchers.IO) {
            try {
                FileUtil.fileMove(srcFilepath, dstFilepath)
                // Images carry the capture time in EXIF, while videos get it as the file's
                // modified time.
                changeImageData(dstFilepath, params)
                notifyMediaStoreScan(dstFilepath)
                FileUtil.deleteFile(srcFilepath)
                setDownloadFinishStatus(url, params.device)
                sendDownloadFinishEvent(url, params.device, params.file.name!!)
            } catch (e: Exception) {
                setDownloadFailureStatus(url, params.device)
                sendDownloadFailureEvent(url, params.device, params.file.name!!, e.message)
            }
            // Dispatches after both success and failure, so one bad file does not stall the
            // device's queue.
            dispatchDownloadTask(params.device)
        }
    }

    private fun tsVideoTransforms(
        url: String,
        srcFilepath: String,
        dstFilepath: String,
        saveTsVideoFilepath: String,
        params: DownloadParams
    ) {
        // Copies audio and video without re-encoding, maps input streams 0, 1 and 2, and -y
        // overwrites an existing destination. The paths are quoted so spaces survive.
        val cmd = "-i \"$srcFilepath\" -map 0:0 -map 0:1 -map 0:2 -c:a copy -c:v copy -y \"$dstFilepath\""
        MobileFFmpegCommandExecutor.execute(cmd, 0, object : MobileFFmpegCommandExecutor.ExecuteListener {
            override fun onStart() {
                Logger.i(TAG, "FFmpegRun.execute-onStart.")
            }

            // Result 0 keeps the remuxed file. 255 keeps the raw TS under its fallback name and
            // reports a cancel, which becomes DownloadPause. Any other code also keeps the raw TS
            // but reports the item as finished.
            override fun onEnd(result: Int) {
                Logger.i(TAG, "FFmpegRun.execute-onEnd-result : $result")
                // 0 - success, 255 - cancelled, anything else - failed
                when (result) {
                    0 -> {
                        onFFmpegSuccessLogic(srcFilepath, dstFilepath, params)
                        setDownloadFinishStatus(url, params.device)
                        sendDownloadFinishEvent(url, params.device, params.file.name!!)
                    }
                    255 -> {
                        onFFmpegErrorLogic(srcFilepath, saveTsVideoFilepath, params)
                        setDownloadCancelStatus(url, params.device)
                        sendDownloadCancelEvent(url, params.device, params.file.name!!)
                    }
                    else -> {
                        onFFmpegErrorLogic(srcFilepath, saveTsVideoFilepath, params)
                        setDownloadFinishStatus(url, params.device)
                        sendDownloadFinishEvent(url, params.device, params.file.name!!)
                    }
                }
                // Dispatches after every result, so the device's next waiting item starts whether
                // or not the remux worked.
                dispatchDownloadTask(params.device)
            }
        })
    }

    /**
     * The TS source is deleted only after the remuxed file has been dated and scanned.
     */
    private fun onFFmpegSuccessLogic(srcFilepath: String, dstFilepath: String, params: DownloadParams) {
        changeVideoDate(dstFilepath, params)
        notifyMediaStoreScan(dstFilepath)
        FileUtil.deleteFile(srcFilepath)
    }

    /**
     * The raw TS is moved to its fallback name in the store directory, then dated and scanned like
     * a finished video.
     */
    private fun onFFmpegErrorLogic(srcFilepath: String, saveTsVideoFilepath: String, params: DownloadParams) {
        FileUtil.fileMove(srcFilepath, saveTsVideoFilepath)
        changeVideoDate(saveTsVideoFilepath, params)
        notifyMediaStoreScan(saveTsVideoFilepath)
    }

    /**
     * Parses file.time with the pattern yyyy-MM-dd HH:mm:ss into epoch milliseconds. That value
     * becomes the file's modified time, so the file carries the device's time rather than the
     * download time.
     */
    private fun changeVideoDate(dstFilepath: String, params: DownloadParams) {
        val time = DateUtil.convertDateStr2TimeMills("yyyy-MM-dd HH:mm:ss", params.file.time)
        File(dstFilepath).setLastModified(time)
    }

    private fun changeImageData(dstFilepath: String, params: DownloadParams) {
        // The EXIF value written is the millisecond count as text, not the original date string.
        val time = DateUtil.convertDateStr2TimeMills("yyyy-MM-dd HH:mm:ss", params.file.time).toString()
        FileUtil.setImageExifDate(dstFilepath, time)
    }

    /**
     * Asks the media store to index the file at its final path, so it appears in media listings.
     */
    private fun notifyMediaStoreScan(filepath: String) {
        MediaUtil.mediaStoreScanFile(applicationContext, filepath)
    }

    /**
     * Runs on Dispatchers.IO, so the caller, usually a download callback, is not blocked.
     * Exceptions are logged and dropped. Each row stores the numeric statusCode of a
     * DownloadStatus.
     */
    private fun insertOrUpdateDb(url: String, device: String, saveParentDir: String, filename: String, status: Int) {
        val db = FileDownload(url, device, saveParentDir, filename, status)
        mainScope.launch(Dispatchers.IO) {
            try {
                Logger.d(TAG, "insertOrUpdateDb thread : ${Thread.currentThread().name}")
                dao.insertOrUpdate(db)
            } catch (e: Exception) {
                Logger.e(TAG, "insertOrUpdateDb e : ${e.message}")
            }
        }
    }

    /**
     * Status, progress and speed are changed in place by the set...Status methods. Because
     * data-class equality includes them, lookups compare downloadParams rather than whole items.
     */
    data class DownloadItem(
        val downloadParams: DownloadParams,
        var downloadStatus: DownloadStatus = DownloadStatus.Waiting,
        var progressPre: Double = 0.0,
        var speed: String? = null
    )

    /**
     * Its equals decides queue identity. Params equal in device, file, dir, filename, storeType
     * and type count as the same download.
     */
    data class DownloadParams(
        val device: String,
        val file: cc.evdedor.c2.business.file.File,
        val dir: String,
        val filename: String,
        val storeType: StoreType,
        val type: FileTypeAdapter.Type
    ) {
        /**
         * Every lookup by url, and every event, uses this value.
         */
        fun url(): String {
            return file.httpUrl()
        }
    }

    /**
     * Passed to FileHelper.saveDir to choose the store directory for finished files.
     */
    enum class StoreType {
        Adas,
        MyVp
    }

    companion object {

        private const val TAG = "FileDownloader"

        private var mInstance: FileDownloader? = null

        /**
         * Synchronized, so two concurrent first calls cannot create two instances. The context
         * passed on later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): FileDownloader {
            if (mInstance == null) {
                mInstance =
                    FileDownloader(
                        context
                    )
            }
            return mInstance!!
        }
    }
}
