/*
 * Room entity for the records table. Its column names are the same keys that
 * DownloadsProvider.insert reads from ContentValues, and id is the primary key.
 */
package com.drasatix

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "records")
class Record(
    @PrimaryKey()
    val id: Long, val source: String,
    @ColumnInfo(name = "downloaded_size") val downloadedSize: Long = 0,
    @ColumnInfo(name = "total_size") val totalSize: Long = 0,
    val status: Int = 0,
    @ColumnInfo(name = "destination_directory") var destinationDirectory: String,
    @ColumnInfo(name = "file_name") var fileName: String
)
