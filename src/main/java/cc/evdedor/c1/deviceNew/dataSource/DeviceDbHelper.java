package cc.evdedor.c1.deviceNew.dataSource;

import android.content.Context;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.data.DeviceVersion;
import cc.evdedor.c1.device.data.DeviceVersionHint;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

/**
 * Static facade over AppDatabase's device DAOs. The database is built once and shared. Nothing
 * here picks a scheduler; Room rejects main-thread queries, so subscribe off the main thread.
 */
public class DeviceDbHelper {

    /**
     * Built on first use and kept for the life of the process.
     */
    private static AppDatabase appDatabase;

    /**
     * Synchronized so two first callers cannot build two databases. Only the application context
     * goes into the build, so the static field holds no activity.
     */
    private static synchronized AppDatabase getAppDatabase(Context context) {
        if (appDatabase == null) {
            appDatabase = AppDatabase.Companion.buildDatabase(context.getApplicationContext());
        }
        return appDatabase;
    }

    /**
     * Emits the stored devices once; empty when there are none.
     */
    public static Observable<List<DeviceEntity>> queryAllDevice(Context context) {
        return getAppDatabase(context).deviceDao().loadDevices().toObservable();
    }

    /**
     * Emits the device again whenever the devices table changes; nothing while no row matches.
     */
    public static Observable<DeviceEntity> queryDevice(Context context, String deviceId) {
        return getAppDatabase(context).deviceDao().query(deviceId);
    }

    /**
     * A device with a stored id replaces that row.
     */
    public static Completable insertDevice(Context context, DeviceEntity... devices) {
        return getAppDatabase(context).deviceDao().insertOrUpdate(devices);
    }

    public static Completable deleteDevice(Context context, DeviceEntity... devices) {
        return getAppDatabase(context).deviceDao().delete(devices);
    }

    /**
     * Errors with EmptyResultSetException when no row has that device type and server version.
     */
    public static Observable<DeviceVersion> queryDeviceVersion(Context context, String deviceType, String version) {
        return getAppDatabase(context).deviceVersionDao().query(deviceType, version).toObservable();
    }

    public static Completable insertDeviceVersion(Context context, DeviceVersion... deviceVersions) {
        return getAppDatabase(context).deviceVersionDao().insert(deviceVersions);
    }

    /**
     * Errors with EmptyResultSetException when no hint has that device type, device id and
     * version.
     */
    public static Observable<DeviceVersionHint> queryDeviceVersionHint(Context context, String deviceType, String deviceId, String version) {
        return getAppDatabase(context).deviceVersionHintDao().query(deviceType, deviceId, version).toObservable();
    }

    public static Completable insertDeviceVersionHint(Context context, DeviceVersionHint... deviceVersionHints) {
        return getAppDatabase(context).deviceVersionHintDao().insert(deviceVersionHints);
    }
}
