/*
 * One list row: its label, tint colour, size weight and selection state.
 */
package cc.evdedor.c1.device.storage

class StorageItem(val item: String = "", val color: Int, var weight: Long) {
    var selected: Boolean = false
    var visible = true
}
