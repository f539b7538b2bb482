package cc.evdedor.c1.device.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Lookups hit the composite key, so query returns at most one row per deviceType and version pair.
 */
@Dao
public interface DeviceVersionDao {

    /**
     * 插入{@link DeviceVersion}
     *
     * @param deviceVersion 待插入的{@link DeviceVersion}
     * @return 若插入成功, onComplete, 若失败，onError, 并返回{@link Throwable}
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(DeviceVersion... deviceVersion);

    /**
     * 查询所有的{@link DeviceVersion}
     *
     * @return 若存在，则返回一个包含{@link DeviceVersion}的{@link List},  此方法不会返回null，若没有则返回空的{@link List}.
     */
    @Query("SELECT * FROM deviceversion")
    Single<List<DeviceVersion>> queryAll();

    /**
     * 依据给定的{@code deviceType}和{@code version}查询{@link DeviceVersion}
     *
     * @param deviceType 待查询的硬件类型
     * @param version    待查询的硬件类型对应的服务上的最新版本
     * @return 若存在, 则{@link Single}会返回一个{@link DeviceVersion}实例; 若不存在，则{@link Single}的{@code onError()}回调会执行，且返回{@link Throwable}为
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
    @Query("SELECT * FROM deviceversion WHERE (deviceType = :deviceType AND serverNewestVersion = :version)")
    Single<DeviceVersion> query(String deviceType, String version);
}
