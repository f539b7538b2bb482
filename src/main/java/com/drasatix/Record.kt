package com.drasatix

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by id, so inserting an existing id replaces the row.
 */
@Entity(tableName = "records")
class Record(
    @PrimaryKey()
    val id: Long, val source: String,
    val downloadedSize: Long = 0,
    val totalSize: Long = 0,
    val status: Int = 0,
    var destinationDirectory: String,
    var fileName: String
)
