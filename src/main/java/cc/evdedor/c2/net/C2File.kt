/*
 * Mutable record for one file entry, with a default for every field.
 */
package cc.evdedor.c2.net

data class C2File constructor(
    var name: String? = null,
    var format: String? = null,
    var size: Long = 0,
    var attr: String? = null,
    var time: String? = null
)
