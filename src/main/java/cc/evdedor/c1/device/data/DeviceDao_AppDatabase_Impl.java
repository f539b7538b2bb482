/*
 * Implements DeviceDao by mapping DeviceEntity fields to the ten columns of the devices table and
 * back. The constructor builds two adapters holding the insert-or-replace statement and the
 * delete-by-id statement. The write methods run these adapters inside a transaction once the
 * returned Completable is subscribed. loadDevices and query each acquire a pooled statement and
 * read rows through a cursor whose column positions are looked up by name; the statement goes back
 * to the pool from finalize. query is registered against the devices table, so Room re-runs it
 * whenever that table changes.
 */
package cc.evdedor.c1.device.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeviceDao_AppDatabase_Impl implements DeviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceEntity> __insertionAdapterOfDeviceEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __deletionAdapterOfDeviceEntity;

  public DeviceDao_AppDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind() fills positions 1 to 10 in the same column order that createQuery lists. Adding or
    // reordering a column means changing the SQL and bind() together.
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique key get replaced instead of failing
        // the insert, which is what gives insertOrUpdate its update behaviour.
        return "INSERT OR REPLACE INTO `devices` (`ssid`,`version`,`deviceModel`,`id`,`authToken`,`publicKey`,`SDStatus`,`supportADAS`,`supportDMS`,`carType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Each String field becomes SQL NULL through bindNull when it is null; otherwise its text
        // is bound.
        if (value.ssid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ssid);
        }
        if (value.version == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.version);
        }
        if (value.deviceModel == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceModel);
        }
        if (value.deviceID == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceID);
        }
        if (value.authToken == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.authToken);
        }
        if (value.publicKey == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publicKey);
        }
        if (value.SDStatus == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.SDStatus);
        }
        // SQLite has no boolean type, so supportADAS and supportDMS are stored as integers: true
        // binds 1, false binds 0.
        final int _tmp;
        _tmp = value.supportADAS ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.supportDMS ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.carType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.carType);
        }
      }
    };
    this.__deletionAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so every other field of the passed entity is ignored.
        return "DELETE FROM `devices` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // A null deviceID binds NULL. Under SQL comparison rules, id = NULL matches no row, so
        // such an entity deletes nothing.
        if (value.deviceID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceID);
        }
      }
    };
  }

  @Override
  public Completable insertOrUpdate(final DeviceEntity... deviceEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All entities are written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped, endTransaction in finally rolls back the whole
        // batch, and the exception reaches the subscriber as an error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceEntity.insert(deviceEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final DeviceEntity... deviceEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the delete statement once per entity. An entity whose id matches no row affects
          // zero rows and raises no error.
          __deletionAdapterOfDeviceEntity.handleMultiple(deviceEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<DeviceEntity>> loadDevices() {
    final String _sql = "SELECT * FROM devices";
    // Acquired from Room's statement pool with zero bind arguments. It stays held for the life of
    // the returned Single and is released only in finalize, so resubscribing runs the same
    // statement again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DeviceEntity>>() {
      @Override
      public List<DeviceEntity> call() throws Exception {
        // The query runs without a cancellation signal, and the false argument leaves the cursor
        // uncopied.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run. getColumnIndexOrThrow throws if
          // any of the ten columns is absent, which fails the whole read.
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
          final int _cursorIndexOfSDStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "SDStatus");
          final int _cursorIndexOfSupportADAS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportADAS");
          final int _cursorIndexOfSupportDMS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDMS");
          final int _cursorIndexOfCarType = CursorUtil.getColumnIndexOrThrow(_cursor, "carType");
          // Capacity is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceEntity _item;
            _item = new DeviceEntity();
            if (_cursor.isNull(_cursorIndexOfSsid)) {
              _item.ssid = null;
            } else {
              _item.ssid = _cursor.getString(_cursorIndexOfSsid);
            }
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _item.version = null;
            } else {
              _item.version = _cursor.getString(_cursorIndexOfVersion);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _item.deviceModel = null;
            } else {
              _item.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceID)) {
              _item.deviceID = null;
            } else {
              _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
            }
            if (_cursor.isNull(_cursorIndexOfAuthToken)) {
              _item.authToken = null;
            } else {
              _item.authToken = _cursor.getString(_cursorIndexOfAuthToken);
            }
            if (_cursor.isNull(_cursorIndexOfPublicKey)) {
              _item.publicKey = null;
            } else {
              _item.publicKey = _cursor.getString(_cursorIndexOfPublicKey);
            }
            if (_cursor.isNull(_cursorIndexOfSDStatus)) {
              _item.SDStatus = null;
            } else {
              _item.SDStatus = _cursor.getString(_cursorIndexOfSDStatus);
            }
            // Any non-zero integer reads back as true, the inverse of the 1/0 the insert adapter
            // writes. For example, a stored 2 still reads as true.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSupportADAS);
            _item.supportADAS = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSupportDMS);
            _item.supportDMS = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfCarType)) {
              _item.carType = null;
            } else {
              _item.carType = _cursor.getString(_cursorIndexOfCarType);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<DeviceEntity> query(final String deviceId) {
    // The id is bound once, at call time, so the returned Observable stays tied to that single
    // deviceId. A null id binds NULL and matches no row.
    final String _sql = "SELECT * FROM devices WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    // Listing the devices table makes Room re-run the callable after writes to that table, so
    // subscribers see inserts, replacements and deletes. The false argument means the read is not
    // wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"devices"}, new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
          final int _cursorIndexOfSDStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "SDStatus");
          final int _cursorIndexOfSupportADAS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportADAS");
          final int _cursorIndexOfSupportDMS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDMS");
          final int _cursorIndexOfCarType = CursorUtil.getColumnIndexOrThrow(_cursor, "carType");
          final DeviceEntity _result;
          // Only the first matching row is mapped. When no row matches, the callable returns null
          // instead of an entity.
          if (_cursor.moveToFirst()) {
            _result = new DeviceEntity();
            if (_cursor.isNull(_cursorIndexOfSsid)) {
              _result.ssid = null;
            } else {
              _result.ssid = _cursor.getString(_cursorIndexOfSsid);
            }
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _result.version = null;
            } else {
              _result.version = _cursor.getString(_cursorIndexOfVersion);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _result.deviceModel = null;
            } else {
              _result.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceID)) {
              _result.deviceID = null;
            } else {
              _result.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
            }
            if (_cursor.isNull(_cursorIndexOfAuthToken)) {
              _result.authToken = null;
            } else {
              _result.authToken = _cursor.getString(_cursorIndexOfAuthToken);
            }
            if (_cursor.isNull(_cursorIndexOfPublicKey)) {
              _result.publicKey = null;
            } else {
              _result.publicKey = _cursor.getString(_cursorIndexOfPublicKey);
            }
            if (_cursor.isNull(_cursorIndexOfSDStatus)) {
              _result.SDStatus = null;
            } else {
              _result.SDStatus = _cursor.getString(_cursorIndexOfSDStatus);
            }
            // Same integer-to-boolean mapping as in loadDevices: zero reads as false, anything
            // else as true.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSupportADAS);
            _result.supportADAS = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSupportDMS);
            _result.supportDMS = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfCarType)) {
              _result.carType = null;
            } else {
              _result.carType = _cursor.getString(_cursorIndexOfCarType);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column maps to a String or a boolean, neither of which needs a type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
