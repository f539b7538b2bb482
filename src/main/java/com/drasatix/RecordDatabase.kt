/*
 * Room database whose only table holds Record, at schema version 1 with no exported schema.
 */
package com.drasatix

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Record::class], version = 1, exportSchema = false)
abstract class RecordDatabase : RoomDatabase() {
    abstract fun recordDao(): RecordDao
}
