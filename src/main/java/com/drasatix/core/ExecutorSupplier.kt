package com.drasatix.core

import android.os.Handler
import android.os.Looper
import com.drasatix.Dash
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Downloads run on a small pool whose queue is ordered by task priority, file work that must not
 * block the caller runs on one background thread, and listener callbacks run on the main thread.
 */
class ExecutorSupplier {
    private val downloadExecutor = DownloadExecutor(DOWNLOAD_THREADS)
    private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainThreadExecutor = MainThreadExecutor()

    fun forDownloadTasks(): DownloadExecutor {
        return downloadExecutor
    }

    fun forBackgroundTasks(): Executor {
        return backgroundExecutor
    }

    fun forMainThreadTasks(): Executor {
        return mainThreadExecutor
    }

    /**
     * Core and maximum sizes are equal, so the pool never grows past threads; the unbounded
     * priority queue holds every extra task.
     */
    class DownloadExecutor(threads: Int) : ThreadPoolExecutor(
        threads, threads, 0L, TimeUnit.MILLISECONDS, PriorityBlockingQueue<Runnable>()
    ) {
        /**
         * Only futures built here enter the queue, so every queued element compares with the
         * others.
         */
        fun submit(task: Dash.Task, runnable: Runnable): Future<*> {
            val future = DownloadFutureTask(task, runnable)
            // execute, not the inherited submit: submit would wrap the runnable in a plain
            // FutureTask, which the priority queue cannot compare and would reject with
            // ClassCastException.
            execute(future)
            return future
        }
    }

    /**
     * Higher priority leaves the queue first; equal priorities keep the order of start.
     */
    private class DownloadFutureTask(private val task: Dash.Task, runnable: Runnable) :
        FutureTask<Any?>(runnable, null), Comparable<DownloadFutureTask> {
        override fun compareTo(other: DownloadFutureTask): Int {
            val priority = task.priority?.ordinal ?: 0
            val otherPriority = other.task.priority?.ordinal ?: 0
            return if (priority == otherPriority) {
                // Lower sequence number first: task 3 against task 7 gives -4.
                task.sequenceNumber - other.task.sequenceNumber
            } else {
                // Example: HIGH (2) against LOW (0) gives 0 - 2 = -2, so HIGH leaves the queue
                // first.
                otherPriority - priority
            }
        }
    }

    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Always posted to the main looper, never run inline, even when called from the main
            // thread.
            handler.post(command)
        }
    }

    companion object {
        /**
         * Three downloads run at once; the rest wait in the priority queue.
         */
        private const val DOWNLOAD_THREADS = 3
    }
}
