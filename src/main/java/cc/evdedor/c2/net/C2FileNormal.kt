/*
 * Pairs a mutable C2File list with an amount, defaulting to empty and zero.
 */
package cc.evdedor.c2.net

data class C2FileNormal constructor(
    var files: MutableList<C2File> = arrayListOf(),
    var amount: Int? = 0
)
