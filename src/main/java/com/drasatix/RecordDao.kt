/*
 * Room DAO over the records table that hands raw Cursors to the provider. Because a Long primary
 * key becomes an INTEGER PRIMARY KEY, ROWID equals id, so both selects list the highest id first.
 */
package com.drasatix

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(record: Record)

    @Query("SELECT * FROM records WHERE `id` = :id ORDER BY ROWID DESC")
    fun select(id: String): Cursor

    @Query("SELECT * FROM records ORDER BY ROWID DESC")
    fun selectAll(): Cursor

    @Query("DELETE FROM records WHERE `id` = :id")
    fun delete(id: String): Int
}
