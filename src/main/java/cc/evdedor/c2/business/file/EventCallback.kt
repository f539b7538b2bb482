/*
 * Declares one no-argument callback, onItemSelectCallback, for implementers to handle.
 */
package cc.evdedor.c2.business.file

interface EventCallback {
    fun onItemSelectCallback()
}
