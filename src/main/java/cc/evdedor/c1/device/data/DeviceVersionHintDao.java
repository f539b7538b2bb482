package cc.evdedor.c1.device.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Keyed on deviceType, deviceId and version, so each device keeps its own hint per server version.
 */
@Dao
public interface DeviceVersionHintDao {
    /**
     * 插入{@link DeviceVersionHint}
     *
     * @param deviceVersionHint 待插入的{@link DeviceVersionHint}
     * @return 若插入成功, onComplete, 若失败，onError, 并返回{@link Throwable}
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(DeviceVersionHint... deviceVersionHint);

    /**
     * 查询所有的{@link DeviceVersionHint}
     *
     * @return 若存在，则返回一个包含{@link DeviceVersionHint}的{@link List},  此方法不会返回null，若没有则返回空的{@link List}.
     */
    @Query("SELECT * FROM deviceversionhint")
    Single<List<DeviceVersionHint>> queryAll();

    /**
     * 依据给定的{@code deviceType}、{@code deviceId}和{@code version}查询{@link DeviceVersionHint}
     *
     * @param deviceType 待查询的硬件类型
     * @param deviceId   待查询的硬件ID
     * @param version    待查询的版本号
     * @return 若存在, 则{@link Single}会返回一个{@link DeviceVersionHint}实例; 若不存在，则{@link Single}的{@code onError()}回调会执行，且返回{@link Throwable}为
     * {@link androidx.room.EmptyResultSetException}, {@link androidx.room.EmptyResultSetException#getMessage()}为
     * <p>
     * "Query returned empty result set: %s" // sql query};
     * <p>
     * 总之，要处理"Query returned empty result set: %s" // sql query}这种情况
     * <p>
     * {@link Single#onError()}
     * <p>
     * 之所以要{@link Single}能够拿到查询结果是因为存在主键(联合主键)，所以不存在一个主键或联合主键会查询到多个结果。
     */
    @Query("SELECT * FROM deviceversionhint WHERE (deviceType = :deviceType AND deviceId = :deviceId AND version = :version)")
    Single<DeviceVersionHint> query(String deviceType, String deviceId, String version);

}
