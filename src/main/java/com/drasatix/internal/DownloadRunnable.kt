package com.drasatix.internal

import com.drasatix.Dash
import com.drasatix.Error
import com.drasatix.core.Core
import com.drasatix.utils.Utils
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/**
 * Downloads one task into "<file>.temp" beside the destination, going on from the bytes already
 * in that file when the server honours the range, and renames it to the file name when done.
 */
internal class DownloadRunnable(private val task: Dash.Task) : Runnable {

    override fun run() {
        // 2 = paused, 4 = cancelled before the task left the queue
        if (stopped()) {
            return
        }
        task.status = 1
        task.deliverStartEvent()
        val tempFile = File(Utils.getTempPath(task.dirPath, task.fileName))
        var offset = if (tempFile.exists()) tempFile.length() else 0L

        val builder = Request.Builder().url(task.url)
        for ((name, values) in task.headers) {
            for (value in values) {
                builder.addHeader(name, value)
            }
        }
        val userAgent = task.userAgent
        if (!userAgent.isNullOrEmpty()) {
            builder.header("User-Agent", userAgent)
        }
        if (offset > 0) {
            builder.header("Range", "bytes=$offset-")
        }
        val client = ComponentHolder.getInstance().getHttpClient().newBuilder()
            .readTimeout(task.readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .connectTimeout(task.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .build()

        try {
            client.newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) {
                    val error = Error()
                    error.isServerError = true
                    error.responseCode = response.code()
                    error.serverErrorMessage = response.message()
                    task.deliverError(error)
                    return
                }
                // A full answer to a range request means the server starts over.
                if (response.code() != 206) {
                    offset = 0
                }
                val body = response.body() ?: throw IOException("Empty response body")
                val length = body.contentLength()
                task.totalBytes = if (length >= 0) offset + length else 0
                task.downloadedBytes = offset
                var downloaded = offset
                var synced = offset
                RandomAccessFile(tempFile, "rw").use { out ->
                    out.setLength(offset)
                    out.seek(offset)
                    val input = body.byteStream()
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        if (stopped()) {
                            return
                        }
                        val read = input.read(buffer)
                        if (read == -1) {
                            break
                        }
                        out.write(buffer, 0, read)
                        downloaded += read
                        // Records and progress follow in steps, not on every buffer.
                        if (downloaded - synced >= SYNC_BYTES) {
                            synced = downloaded
                            task.downloadedBytes = downloaded
                            deliverProgress(downloaded)
                        }
                    }
                }
                if (stopped()) {
                    return
                }
                task.downloadedBytes = downloaded
                deliverProgress(downloaded)
                val file = File(task.dirPath, task.fileName)
                if (file.exists()) {
                    file.delete()
                }
                if (!tempFile.renameTo(file)) {
                    throw IOException("Could not rename " + tempFile + " to " + file)
                }
                task.deliverSuccess()
            }
        } catch (e: IOException) {
            if (!stopped()) {
                val error = Error()
                error.isConnectionError = true
                error.connectionException = e
                task.deliverError(error)
            }
        }
    }

    /**
     * True when the task was cancelled (the temp file is being removed), paused (the temp file
     * stays for resume, and the pause is reported) or handed to a newer worker by a resume.
     */
    private fun stopped(): Boolean {
        if (task.runnable !== this) {
            return true
        }
        if (task.status == 2) {
            task.deliverPauseEvent()
            return true
        }
        if (task.status == 4) {
            // cancel() does not finish the task; it leaves the scheduler here.
            DashScheduler.getInstance().finish(task)
            return true
        }
        return false
    }

    private fun deliverProgress(downloaded: Long) {
        val total = task.totalBytes
        Core.getInstance().getExecutorSupplier().forMainThreadTasks().execute {
            task.getOnProgressListener()?.onProgress(downloaded, total)
        }
    }

    companion object {
        private const val BUFFER_SIZE = 8192
        private const val SYNC_BYTES = 65536L
    }
}
