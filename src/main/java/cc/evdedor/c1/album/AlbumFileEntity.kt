package cc.evdedor.c1.album

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * absolutePath is the only key, so two entries with the same path and different types cannot
 * coexist.
 */
@Entity(tableName = "album_file", primaryKeys = ["absolutePath"])
data class AlbumFileEntity(
    @ColumnInfo(name = "absolutePath")
    val absolutePath: String = "",
    @ColumnInfo(name = "file_type")
    val type: String
)
