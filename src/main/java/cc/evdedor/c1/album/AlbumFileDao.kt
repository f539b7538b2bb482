package cc.evdedor.c1.album

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface AlbumFileDao {
    /**
     * Both queries read the whole table newest-first by rowid, with no filter on type, so
     * they return the same rows.
     */
    @Query("SELECT * FROM albums order by rowid DESC")
    fun getEmergencyVideoClips(): Single<List<AlbumFileEntity>>

    @Query("SELECT * FROM albums order by rowid DESC")
    fun getSnapshots(): Single<List<AlbumFileEntity>>

    /**
     * Deletes by primary key, so at most one row is removed; an unknown path completes without
     * error.
     */
    @Query("delete from albums where absolutePath = :file")
    fun delete(file: String): Completable

    /**
     * REPLACE removes the existing row with the same absolutePath and inserts the new one, which
     * gives it a new rowid and moves it to the top of the newest-first lists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(albumFile: AlbumFileEntity): Completable
}
