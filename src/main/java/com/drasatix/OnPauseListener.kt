package com.drasatix

/**
 * Fires when the worker next checks the status, not inside pause() itself.
 */
interface OnPauseListener {
    fun onPause()
}
