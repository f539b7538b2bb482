/*
 * Stores and reads DeviceVersionHint rows in a Room database through RxJava types. The constructor
 * builds one insertion adapter that maps a hint's five fields onto an INSERT OR REPLACE statement,
 * and insert wraps that adapter in a transaction. queryAll and query build their SQL statement as
 * soon as they are called, but they touch the database only when the returned Completable or
 * Single is subscribed. Each subscription runs the work again. Rows are read by finding cursor
 * columns by name and copying them into fresh DeviceVersionHint objects.
 */
package cc.evdedor.c1.device.data;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DeviceVersionHintDao_AppDatabase_Impl implements DeviceVersionHintDao {
  /**
   * Database passed in by the caller; every insert and query here runs against it when a returned
   * stream is subscribed.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call.
   */
  private final EntityInsertionAdapter<DeviceVersionHint> __insertionAdapterOfDeviceVersionHint;

  public DeviceVersionHintDao_AppDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceVersionHint = new EntityInsertionAdapter<DeviceVersionHint>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a hint that collides with an existing row on a key or unique constraint
        // replaces that row instead of raising an error; the column order here fixes bind
        // positions 1 to 5 below.
        return "INSERT OR REPLACE INTO `DeviceVersionHint` (`deviceType`,`deviceId`,`version`,`lastHintTime`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceVersionHint value) {
        // Each string field is bound as SQL NULL when it is null, because bindString does not
        // accept null; positions must stay in step with the column list above.
        if (value.deviceType == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceType);
        }
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        if (value.version == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.version);
        }
        if (value.lastHintTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastHintTime);
        }
        // status has no null branch and is bound directly as an integer.
        stmt.bindLong(5, value.status);
      }
    };
  }

  @Override
  public Completable insert(final DeviceVersionHint... deviceVersionHints) {
    // Nothing is written until the Completable is subscribed, and each subscription writes the
    // whole array again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers the whole array. With three hints, either all three rows are
        // kept, or, if any bind or insert throws, endTransaction runs without the success mark and
        // none are kept.
        __db.beginTransaction();
        try {
          // An empty array loops zero times, so the Completable still completes without writing
          // anything.
          __insertionAdapterOfDeviceVersionHint.insert(deviceVersionHints);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<DeviceVersionHint>> queryAll() {
    final String _sql = "SELECT * FROM deviceversionhint";
    // Acquired once per queryAll call with zero arguments and released only in finalize below, so
    // every subscription to the returned Single reuses this statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DeviceVersionHint>>() {
      @Override
      public List<DeviceVersionHint> call() throws Exception {
        // Opened at subscribe time; the finally block closes it even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order in which SELECT * returns them does not
          // matter; a missing column throws instead of reading the wrong one.
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfLastHintTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHintTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Sized from the row count, so an empty table gives an empty list rather than an error.
          final List<DeviceVersionHint> _result = new ArrayList<DeviceVersionHint>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceVersionHint _item;
            _item = new DeviceVersionHint();
            final String _tmpDeviceType;
            // getString is called only for non-NULL columns, so a NULL column stays a null field.
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            _item.deviceType = _tmpDeviceType;
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _item.deviceId = _tmpDeviceId;
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            _item.version = _tmpVersion;
            final String _tmpLastHintTime;
            if (_cursor.isNull(_cursorIndexOfLastHintTime)) {
              _tmpLastHintTime = null;
            } else {
              _tmpLastHintTime = _cursor.getString(_cursorIndexOfLastHintTime);
            }
            _item.lastHintTime = _tmpLastHintTime;
            // status is read with getInt and has no NULL check, unlike the string columns.
            _item.status = _cursor.getInt(_cursorIndexOfStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Gives the statement back only when this callable is garbage collected, not when a query
        // ends, because later subscriptions still need it.
        _statement.release();
      }
    });
  }

  @Override
  public Single<DeviceVersionHint> query(String deviceType, String deviceId, String version) {
    // deviceversionhint names the same table as `DeviceVersionHint` above, since SQLite ignores
    // case in table names. A row matches only when type, id and version are all equal.
    final String _sql = "SELECT * FROM deviceversionhint WHERE (deviceType = ? AND deviceId= ? AND version = ?)";
    // Bound now, at call time, so the values used are the ones passed to this call, whenever the
    // Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument is bound as NULL. In SQL `deviceType = NULL` is never true, so query(null,
    // "a", "1.0") matches no row and the Single fails with EmptyResultSetException.
    if (deviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceType);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 3;
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    return RxRoom.createSingle(new Callable<DeviceVersionHint>() {
      @Override
      public DeviceVersionHint call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfLastHintTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHintTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final DeviceVersionHint _result;
          // Only the first matching row is mapped; any further matches are ignored.
          if(_cursor.moveToFirst()) {
            _result = new DeviceVersionHint();
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            _result.deviceType = _tmpDeviceType;
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.deviceId = _tmpDeviceId;
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            _result.version = _tmpVersion;
            final String _tmpLastHintTime;
            if (_cursor.isNull(_cursorIndexOfLastHintTime)) {
              _tmpLastHintTime = null;
            } else {
              _tmpLastHintTime = _cursor.getString(_cursorIndexOfLastHintTime);
            }
            _result.lastHintTime = _tmpLastHintTime;
            _result.status = _cursor.getInt(_cursorIndexOfStatus);
          } else {
            _result = null;
          }
          // An empty result becomes an error, not a null value. The Single signals
          // EmptyResultSetException carrying the SQL text, so callers must treat that error as
          // "not found".
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
   * No type converters are needed, because every column maps straight to a String or int field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
