/*
 * Declares the Room queries that read, upsert and delete download records, either by matching a
 * record on url and device or by listing all records for one device.
 */
package cc.evdedor.c2.business.file.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FileDownloadDao {

    @Query("select * from filedownload ")
    suspend fun queryAll(): List<FileDownload>

    @Query("select * from filedownload where device=:device and url=:url ")
    suspend fun query(url:String, device:String): FileDownload?

    @Query("select * from filedownload where device=:device")
    suspend fun queryByDevice(device: String): List<FileDownload>

    /**
     * The primary key is url alone, so inserting a record whose url already exists replaces that
     * row, even if the device differs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(vararg fileDownloads: FileDownload)

    @Delete
    suspend fun delete(fileDownload: FileDownload)
}
