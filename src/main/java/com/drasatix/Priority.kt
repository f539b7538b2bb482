package com.drasatix

/**
 * Order in which queued tasks leave the download queue: higher first, then in the order they
 * were started.
 */
enum class Priority {
    /**
     * Ordinals set the queue order, so keep LOW first; a task with no priority ranks as LOW.
     */
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
