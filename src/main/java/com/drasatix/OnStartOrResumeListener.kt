package com.drasatix

/**
 * Fired each time a worker begins a run, including after resume.
 */
interface OnStartOrResumeListener {
    fun onStartOrResume()
}
