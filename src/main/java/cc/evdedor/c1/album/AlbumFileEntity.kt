/*
 * Room row of table albums keyed by absolutePath, so inserting a stored path again replaces its
 * type.
 */
package cc.evdedor.c1.album

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "albums", primaryKeys = ["absolutePath"])
data class AlbumFileEntity(
    @ColumnInfo(name = "absolutePath")
    val absolutePath: String = "",
    @ColumnInfo(name = "type")
    val type: String
)
