/*
 * Room DAO for the devices table. Inserts replace conflicting rows, deletes match the given
 * entities, loadDevices reads every row once as a Single, and query watches rows with one id as an
 * Observable.
 */
package cc.evdedor.c1.device.data;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface DeviceDao {

    @Insert(onConflict = REPLACE)
    Completable insertOrUpdate(DeviceEntity... deviceEntities);

    @Delete
    Completable delete(DeviceEntity... deviceEntities);

    @Query("SELECT * FROM devices")
    Single<List<DeviceEntity>> loadDevices();

    @Query("SELECT * FROM devices WHERE id = :deviceId")
    Observable<DeviceEntity> query(String deviceId);
}
