package com.drasatix.internal

import com.drasatix.Dash
import com.drasatix.core.Core
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the tasks that are queued, running or paused, keyed by download id, and hands them to the
 * download executor.
 */
class DashScheduler private constructor() {
    private val currentTasks: MutableMap<Long, Dash.Task> = ConcurrentHashMap()
    private val sequenceGenerator = AtomicInteger()

    /**
     * The sequence number keeps the start order among tasks of equal priority.
     */
    fun start(task: Dash.Task): Long {
        val downloadId = task.downloadId
        currentTasks[downloadId] = task
        task.sequenceNumber = sequenceGenerator.incrementAndGet()
        task.future = Core.getInstance().getExecutorSupplier().forDownloadTasks()
            .submit(task, DownloadRunnable(task).also { task.runnable = it })
        return downloadId
    }

    /**
     * The worker sees status 2 at its next read, keeps the temp file and reports the pause.
     */
    fun pause(downloadId: Long) {
        val task = currentTasks[downloadId] ?: return
        // 0 = queued, 1 = running, 2 = paused
        if (task.status == 0 || task.status == 1) {
            task.status = 2
        }
    }

    /**
     * A paused task is queued again and continues from the bytes in its temp file; a worker that
     * has not read the pause yet stops at its next read.
     */
    fun resume(downloadId: Long) {
        val task = currentTasks[downloadId] ?: return
        if (task.status == 2) {
            task.status = 0
            task.future = Core.getInstance().getExecutorSupplier().forDownloadTasks()
                .submit(task, DownloadRunnable(task).also { task.runnable = it })
        }
    }

    fun finish(task: Dash.Task) {
        currentTasks.remove(task.downloadId)
    }

    companion object {
        private val INSTANCE = DashScheduler()

        fun getInstance(): DashScheduler {
            return INSTANCE
        }
    }
}
