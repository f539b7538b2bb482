/*
 * Holds a mutable list of File items and an amount that may be null.
 */
package cc.evdedor.c2.business.file

data class FileWrapper(
    var files: MutableList<File> = mutableListOf(),
    var amount: Int? = 0
)
