/*
 * Open base type holding one file path string, empty by default.
 */
package cc.evdedor.c1.album

open class AlbumFile(val file: String = "")
