/*
 * Room DAO for the DeviceFiles table, with every query returning an RxJava type.
 */
package cc.evdedor.c1.device.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface DeviceFileDao {

    @Query("SELECT * FROM DeviceFiles")
    fun getAll(): Single<List<DeviceFileEntity>>

    /**
     * Compares the url argument against the downloadId column. The Single errors if no row
     * matches.
     */
    @Query("SELECT * FROM DeviceFiles WHERE downloadId = :url")
    fun getTaskByUrl(url: String): Single<DeviceFileEntity>

    /**
     * REPLACE overwrites any row that has the same downloadId primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(deviceFile: DeviceFileEntity): Completable

    /**
     * Matches rows on the path column, not on relativePath.
     */
    @Query("DELETE FROM DeviceFiles WHERE path = :relativePath")
    fun delete(relativePath: String): Completable
}
