package com.drasatix.utils

import com.drasatix.Dash
import com.drasatix.core.Core
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

object Utils {

    fun getPath(dirPath: String, fileName: String): String {
        return dirPath + File.separator + fileName
    }

    fun getTempPath(dirPath: String, fileName: String): String {
        // The worker writes here and renames to getPath when done; the cleanup below finds
        // leftovers by this name.
        return getPath(dirPath, fileName) + ".temp"
    }

    /**
     * The first 8 bytes of the MD5 of url, dirPath and fileName, kept positive so that the id
     * reads plainly in the provider URI.
     */
    fun getUniqueId(url: String, dirPath: String, fileName: String): Long {
        // The same url, dirPath and fileName always give the same id, so a restarted download
        // finds its record.
        val string = url + File.separator + dirPath + File.separator + fileName
        val hash = MessageDigest.getInstance("MD5").digest(string.toByteArray(Charsets.UTF_8))
        // ByteBuffer reads big-endian; the mask clears the sign bit, so ids range from 0 to
        // Long.MAX_VALUE.
        return ByteBuffer.wrap(hash).long and Long.MAX_VALUE
    }

    fun deleteTempFileAndDatabaseEntryInBackground(path: String, downloadId: Long) {
        Core.getInstance().getExecutorSupplier().forBackgroundTasks().execute {
            // Record first, then file, on the single background thread, so cleanups run in the
            // order they were asked for.
            Dash.Repository.repository?.delete(downloadId)
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * A record keeps no time of its own, so its age is that of the newest file it left: the temp
     * file, else the downloaded file. A record older than days, or with no file left, is deleted
     * with its temp file; downloaded files are kept.
     */
    fun deleteUnwantedModelsAndTempFiles(days: Int) {
        Core.getInstance().getExecutorSupplier().forBackgroundTasks().execute {
            val repository = Dash.Repository.repository ?: return@execute
            // Example: days 7 puts the limit 604800000 ms before now.
            val limit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
            for (record in repository.getAllTaskRecords()) {
                val tempFile = File(getTempPath(record.destinationDirectory, record.fileName))
                val file = File(getPath(record.destinationDirectory, record.fileName))
                val lastModified = when {
                    tempFile.exists() -> tempFile.lastModified()
                    file.exists() -> file.lastModified()
                    else -> 0L
                }
                if (lastModified < limit) {
                    // Only the record and its temp file go; the downloaded file stays.
                    repository.delete(record.id)
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                }
            }
        }
    }
}
