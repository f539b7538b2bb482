package com.drasatix

interface OnCancelListener {
    fun onCancel()
}
