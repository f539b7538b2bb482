/*
 * Provides a download-task API: a Builder collects the URL, destination, headers, timeouts and
 * initial sizes, build creates a Task, and start hands the Task to the shared DashScheduler. While
 * a task runs, its byte counts and status are written through Repository to a content provider on
 * every change, so Repository.create must run before tasks are built for those writes to land.
 * Result callbacks are posted to the main-thread executor, and a cancelled status (4) silences
 * later start, pause, success and error deliveries. Repository also reads those rows back as
 * Record objects, and cleanUp passes a day count to Utils.
 */
package com.drasatix

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import com.drasatix.core.Core
import com.drasatix.internal.ComponentHolder
import com.drasatix.internal.DashScheduler
import com.drasatix.request.RequestBuilder
import com.drasatix.utils.Utils
import java.io.File
import java.util.concurrent.Future

object Dash {
    /**
     * Fetched again from DashScheduler.getInstance() on every access rather than cached in this
     * object.
     */
    val scheduler: DashScheduler
        get() {
            return DashScheduler.getInstance()
        }

    /**
     * Passes the day count straight to Utils.deleteUnwantedModelsAndTempFiles; the value is not
     * checked here.
     */
    fun cleanUp(days: Int) {
        Utils.deleteUnwantedModelsAndTempFiles(days)
    }

    /**
     * Thin wrapper over the content resolver for the downloads table; the column names must match
     * across insert and both query methods.
     */
    class Repository(private val context: Context) {

        /**
         * Runs an unfiltered query and turns each row into a Record, in the order the provider
         * returns them; an empty table yields an empty list.
         */
        fun getAllTaskRecords(): List<Record> {
            val cursor = context.contentResolver.query(
                Uri.parse("content://cc.evdedor.c1.provider/downloads"), null, null, null, null
            )
            val records: MutableList<Record> = ArrayList()
            while (cursor!!.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val url = cursor.getString(cursor.getColumnIndex("source"))
                val downloadedSize = cursor.getLong(cursor.getColumnIndex("downloaded_size"))
                val totalSize = cursor.getLong(cursor.getColumnIndex("total_size"))
                val status = cursor.getInt(cursor.getColumnIndex("status"))
                val destinationDirectory =
                    cursor.getString(cursor.getColumnIndex("destination_directory"))

                val fileName = cursor.getString(cursor.getColumnIndex("file_name"))
                val record = Record(
                    id,
                    url,
                    downloadedSize,
                    totalSize,
                    status,
                    destinationDirectory,
                    fileName,
                )
                records.add(record)
            }
            cursor.close()
            return records
        }

        /**
         * The id travels only as a query parameter on the URI, with a null selection, so any
         * filtering is up to the provider.
         */
        fun getTaskRecord(id: Long): Record? {
            val cursor: Cursor? = context.contentResolver.query(
                Uri.parse("content://cc.evdedor.c1.provider/downloads?id=$id"),
                null,
                null,
                null,
                null
            )
            var record: Record? = null
            // use closes the cursor even if a column read throws.
            cursor.use {
                // Only the first row is read; if there are no rows, null is returned.
                if (cursor!!.moveToNext()) {
                    val rid = cursor.getLong(cursor.getColumnIndex("id"))
                    val url = cursor.getString(cursor.getColumnIndex("source"))
                    val downloadedSize = cursor.getLong(cursor.getColumnIndex("downloaded_size"))
                    val totalSize = cursor.getLong(cursor.getColumnIndex("total_size"))
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    val destinationDirectory =
                        cursor.getString(cursor.getColumnIndex("destination_directory"))

                    val fileName = cursor.getString(cursor.getColumnIndex("file_name"))
                    record = Record(
                        rid,
                        url,
                        downloadedSize,
                        totalSize,
                        status,
                        destinationDirectory,
                        fileName,
                    )
                }
            }
            return record
        }

        /**
         * Writes every column of the record; Task calls this from its downloadedBytes, totalBytes
         * and status setters, so it runs once per progress or status change.
         */
        fun insert(record: Record) {
            val contentValues = ContentValues()
            contentValues.put("id", record.id)
            contentValues.put("source", record.source)
            contentValues.put("downloaded_size", record.downloadedSize)
            contentValues.put("total_size", record.totalSize)
            contentValues.put("status", record.status)
            contentValues.put("destination_directory", record.destinationDirectory)
            contentValues.put("file_name", record.fileName)
            context.contentResolver.insert(
                Uri.parse("content://cc.evdedor.c1.provider/downloads"),
                contentValues
            )
        }

        /**
         * Like getTaskRecord, this selects the row only through the id query parameter, with no
         * selection arguments.
         */
        fun delete(id: Long) {
            context.contentResolver.delete(
                Uri.parse("content://cc.evdedor.c1.provider/downloads?id=$id"),
                null,
                null
            )
        }

        companion object {
            /**
             * The shared instance that the Task setters write through; it stays null until create
             * is called.
             */
            var repository: Repository? = null

            /**
             * Builds the instance on the first call only; later calls return that instance and
             * ignore their context argument.
             */
            fun create(context: Context): Repository {
                if (repository == null) {
                    repository = Repository(context)
                }
                return repository as Repository
            }
        }
    }

    /**
     * Holds one download's settings, progress and listeners; each change to its byte counts or
     * status is persisted as a full Record keyed by downloadId.
     */
    class Task {
        var url: String
        var dirPath: String
        var fileName: String
        val headers: HashMap<String, List<String>>
        var priority: Priority? = null
        var tag: Any? = null
        var sequenceNumber: Int = 0
        /**
         * Set from outside this class; cancel interrupts it if it is present.
         */
        var future: Future<*>? = null
        /** The worker the task was last handed to; one that a resume replaced stops. */
        var runnable: Runnable? = null
        /**
         * The setter persists first, using the incoming value, then stores it; with no repository
         * created, the write is skipped but the value is still stored.
         */
        var downloadedBytes: Long = 0
            set(downloadedBytes) {
                Repository.repository
                    ?.insert(
                        Record(
                            downloadId,
                            url,
                            downloadedBytes,
                            totalBytes,
                            status,
                            dirPath,
                            fileName
                        )
                    )
                field = downloadedBytes
            }
        /**
         * Same pattern as downloadedBytes: the record carries the new total alongside the current
         * downloaded count.
         */
        var totalBytes: Long = 0
            set(totalBytes) {
                Repository.repository
                    ?.insert(
                        Record(
                            downloadId,
                            url,
                            downloadedBytes,
                            totalBytes,
                            status,
                            dirPath,
                            fileName
                        )
                    )
                field = totalBytes
            }

        // 3 = completed, 4 = cancelled, 5 = failed
        var status: Int = 0
            set(status) {
                // Unlike the byte-count setters, the field is stored before the write, and the
                // write uses !!, so setting a status needs Repository.create to have run first.
                field = status
                Repository.repository!!
                    .insert(
                        Record(
                            downloadId,
                            url,
                            downloadedBytes,
                            totalBytes,
                            status,
                            dirPath,
                            fileName
                        )
                    )
            }
        var readTimeout = 0
        var connectTimeout = 0
        var userAgent: String? = null
            get() {
                // Filled lazily from ComponentHolder on the first read when no per-task agent was
                // given, and then kept in the field.
                if (field == null) {
                    field = ComponentHolder.getInstance().getUserAgent()
                }
                return field
            }
        /**
         * Listeners are cleared by finish, so callbacks only reach listeners that were set before
         * a task completes or fails.
         */
        private var onDownloadListener: OnDownloadListener? = null
        private var onStartOrResumeListener: OnStartOrResumeListener? = null
        private var onPauseListener: OnPauseListener? = null
        private var onCancelListener: OnCancelListener? = null
        private var onProgressListener: OnProgressListener? = null


        /**
         * Fields used by downloadId (url, dirPath, fileName) are assigned before the byte-count
         * setters run, because those setters persist a record keyed by it.
         */
        constructor(builder: Builder) {
            this.url = builder.url
            this.dirPath = builder.dirPath
            this.fileName = builder.fileName
            this.headers = builder.headerMap
            this.priority = builder.priority
            this.tag = builder.tag
            // A builder timeout of 0 means unset: 0 takes the ComponentHolder value, while a value
            // such as 15000 is kept as 15000.
            this.readTimeout = if (builder.readTimeout != 0) builder.readTimeout
            else this.readTimeoutFromConfig
            this.connectTimeout = if (builder.connectTimeout != 0) builder.connectTimeout
            else this.connectTimeoutFromConfig
            // An empty builder agent becomes null, so the lazy getter supplies the configured
            // default.
            this.userAgent = builder.userAgent.ifEmpty { null }
            // These two assignments go through the setters and each writes a row: with
            // downloadSize 500 and totalSize 1000, the first write carries 500 and 0, the second
            // 500 and 1000, both with status 0.
            this.downloadedBytes = builder.downloadSize
            this.totalBytes = builder.totalSize
        }

        private val readTimeoutFromConfig: Int
            get() = ComponentHolder.getInstance().getReadTimeout()


        private val connectTimeoutFromConfig: Int
            get() = ComponentHolder.getInstance().getConnectTimeout()

        /**
         * Recomputed from url, dirPath and fileName on every read, not stored.
         */
        val downloadId: Long
            get() = Utils.getUniqueId(url, dirPath, fileName)

        /**
         * The only listener with a public getter; it returns null once finish has run.
         */
        fun getOnProgressListener(): OnProgressListener? {
            return onProgressListener
        }

        fun setOnDownloadListener(onDownloadListener: OnDownloadListener): Task {
            this.onDownloadListener = onDownloadListener
            return this
        }

        fun setOnStartOrResumeListener(onStartOrResumeListener: OnStartOrResumeListener): Task {
            this.onStartOrResumeListener = onStartOrResumeListener
            return this
        }

        fun setOnProgressListener(onProgressListener: OnProgressListener): Task {
            this.onProgressListener = onProgressListener
            return this
        }

        fun setOnPauseListener(onPauseListener: OnPauseListener): Task {
            this.onPauseListener = onPauseListener
            return this
        }

        fun setOnCancelListener(onCancelListener: OnCancelListener): Task {
            this.onCancelListener = onCancelListener
            return this
        }

        /**
         * Skipped entirely when the task is cancelled; otherwise the failed status is persisted on
         * the calling thread, and the listener runs later on the main thread, followed by finish.
         */
        fun deliverError(error: Error) {
            if (status != 4) {
                status = 5
                Core.getInstance()
                    .getExecutorSupplier().forMainThreadTasks()
                    .execute {
                        if (onDownloadListener != null) {
                            onDownloadListener!!.onError(error)
                        }
                        finish()
                    }
            }
        }

        /**
         * Mirrors deliverError, using status 3 and the completion callback.
         */
        fun deliverSuccess() {
            if (status != 4) {
                status = 3
                Core.getInstance()
                    .getExecutorSupplier().forMainThreadTasks()
                    .execute {
                        if (onDownloadListener != null) {
                            onDownloadListener!!.onDownloadComplete()
                        }
                        finish()
                    }
            }
        }

        /**
         * Start and pause deliveries only check for cancellation; they never change status or call
         * finish.
         */
        fun deliverStartEvent() {
            if (status != 4) {
                Core.getInstance()
                    .getExecutorSupplier().forMainThreadTasks()
                    .execute {
                        if (onStartOrResumeListener != null) {
                            onStartOrResumeListener!!.onStartOrResume()
                        }
                    }
            }
        }

        /**
         * The pause callback is posted only if the task has not been cancelled; status is left
         * unchanged.
         */
        fun deliverPauseEvent() {
            if (status != 4) {
                Core.getInstance()
                    .getExecutorSupplier().forMainThreadTasks()
                    .execute {
                        if (onPauseListener != null) {
                            onPauseListener!!.onPause()
                        }
                    }
            }
        }

        /**
         * Not guarded by the cancel check, because cancel itself sets status 4 just before calling
         * it.
         */
        private fun deliverCancelEvent() {
            Core.getInstance()
                .getExecutorSupplier().forMainThreadTasks()
                .execute {
                    if (onCancelListener != null) {
                        onCancelListener!!.onCancel()
                    }
                }
        }

        /**
         * Status is set to 4 first so that any later deliver call becomes a no-op. The worker
         * future is then cancelled with interruption, the cancel callback is queued, and the temp
         * file and stored entry are removed in the background.
         */
        fun cancel() {
            status = 4
            if (future != null) {
                future!!.cancel(true)
            }
            deliverCancelEvent()
            Utils.deleteTempFileAndDatabaseEntryInBackground(
                Utils.getTempPath(this.dirPath, this.fileName),
                this.downloadId
            )
        }

        /**
         * Runs on the main thread after the final callback; listeners are dropped before the
         * scheduler is told the task is done.
         */
        private fun finish() {
            destroy()
            DashScheduler.getInstance().finish(this)
        }

        private fun destroy() {
            this.onProgressListener = null
            this.onDownloadListener = null
            this.onStartOrResumeListener = null
            this.onPauseListener = null
            this.onCancelListener = null
        }


        /**
         * Hands the task to the shared scheduler and returns whatever id the scheduler gives back.
         */
        fun start(): Long {
            return scheduler.start(this)
        }

        /**
         * Collects the settings for a Task; each setter returns the builder for chaining, and
         * checks happen only in the constructor and the destination setters.
         */
        class Builder : RequestBuilder {
            internal var url: String
            internal var dirPath: String
            internal var fileName: String

            internal var priority: Priority
            internal var tag: Any? = null
            internal var readTimeout: Int = 0
            internal var connectTimeout: Int = 0
            internal var userAgent: String
            internal var headerMap: HashMap<String, List<String>>
            private var downloadBytes: Long = 0
            private var totalBytes: Long = 0

            /**
             * Defaults are the public Downloads directory, MEDIUM priority, an empty user agent
             * and no headers. The file name is the URL's last path segment, so a path ending in
             * /files/a.zip gives a.zip, and a URL with no path segment throws.
             */
            constructor(url: String) {
                this.url = url
                this.dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                this.priority = Priority.MEDIUM
                this.userAgent = ""
                this.headerMap = HashMap<String, List<String>>()
                this.fileName = Uri.parse(this.url).lastPathSegment ?: throw IllegalArgumentException(
                    "Required value was null."
                )
            }

            /**
             * Initial byte counts, copied into the Task at build time, where they trigger the
             * first persisted records.
             */
            fun setDownloadSize(downloadBytes: Long): Builder {
                this.downloadBytes = downloadBytes
                return this
            }

            val downloadSize: Long
                get() = downloadBytes

            fun setTotalSize(totalSize: Long): Builder {
                this.totalBytes = totalSize
                return this
            }

            val totalSize: Long
                get() = totalBytes


            /**
             * Copies the stored list before adding, so a list already in the map is replaced
             * rather than changed; repeated values are dropped, so adding Accept a, a, b leaves
             * [a, b].
             */
            override fun setHeader(name: String, value: String): Builder {
                var headerList: MutableList<String>? =
                    headerMap.get(name)?.toMutableList()
                if (headerList == null) {
                    headerList = java.util.ArrayList<String>()
                    headerMap.put(name, headerList)
                }

                if (!headerList.contains(value)) {
                    headerList.add(value)
                    headerMap.put(name, headerList)
                }

                return this
            }

            /**
             * Uses the app-specific external files directory for the given name; a null result,
             * such as when that storage is unavailable, throws.
             */
            fun setDestinationFilesDir(context: Context, destination: String): Builder {
                val dirPath: File? = context.getExternalFilesDir(destination)
                if (dirPath == null) {
                    throw IllegalStateException("Failed to get external storage files directory")
                } else {
                    return setDestinationFilesDir(dirPath)
                }
            }

            /**
             * Treats the string as a path and applies the same existence checks.
             */
            fun setDestinationFilesDir(destinationDirectory: String): Builder {
                return setDestinationFilesDir(File(destinationDirectory))
            }

            /**
             * An existing non-directory or a failed mkdirs throws; the absolute path is stored
             * only on success.
             */
            private fun setDestinationFilesDir(dirPath: File): Builder {
                if (dirPath.exists()) {
                    if (!dirPath.isDirectory()) {
                        throw IllegalStateException(dirPath.getAbsolutePath() + " already exists and is not a directory")
                    }
                } else if (!dirPath.mkdirs()) {
                    throw IllegalStateException("Unable to create directory: " + dirPath.getAbsolutePath())
                }
                this.dirPath = dirPath.getAbsolutePath()
                return this
            }

            fun setFileName(fileName: String): Builder {
                this.fileName = fileName
                return this
            }

            override fun setPriority(priority: Priority): Builder {
                this.priority = priority
                return this
            }

            override fun setTag(tag: Any): Builder {
                this.tag = tag
                return this
            }

            override fun setReadTimeout(readTimeout: Int): Builder {
                this.readTimeout = readTimeout
                return this
            }

            override fun setConnectTimeout(connectTimeout: Int): Builder {
                this.connectTimeout = connectTimeout
                return this
            }

            override fun setUserAgent(userAgent: String): Builder {
                this.userAgent = userAgent
                return this
            }


            /**
             * The Task keeps a reference to the builder's header map, so setHeader calls made
             * after build still change its headers.
             */
            fun build(): Task {
                return Task(this)
            }
        }
    }


}
