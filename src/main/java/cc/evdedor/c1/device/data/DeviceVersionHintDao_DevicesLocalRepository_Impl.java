/*
 * Saves and loads DeviceVersionHint rows for the DevicesLocalRepository database, returning RxJava
 * Completable and Single results. A single insertion adapter, built in the constructor, turns a
 * hint into an INSERT OR REPLACE statement. insert runs that adapter inside one transaction. The
 * two readers prepare their statement when they are called and run it each time their Single is
 * subscribed. Cursor rows are turned back into hints by looking up each column by name.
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
public final class DeviceVersionHintDao_DevicesLocalRepository_Impl implements DeviceVersionHintDao {
  /**
   * All reads and writes go through this database, and only once a returned stream is subscribed.
   */
  private final RoomDatabase __db;

  /**
   * Shared by every insert call, so the INSERT text and its bindings are set up in one place.
   */
  private final EntityInsertionAdapter<DeviceVersionHint> __insertionAdapterOfDeviceVersionHint;

  public DeviceVersionHintDao_DevicesLocalRepository_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceVersionHint = new EntityInsertionAdapter<DeviceVersionHint>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is replaced instead of causing an error. The five columns listed here
        // set the bind positions used in bind below.
        return "INSERT OR REPLACE INTO `DeviceVersionHint` (`deviceType`,`deviceId`,`version`,`lastHintTime`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceVersionHint value) {
        // Null strings go in as SQL NULL, because bindString does not accept null. Keep each index
        // matched to its column above.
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
        // No null branch is needed for status, which is written as a long.
        stmt.bindLong(5, value.status);
      }
    };
  }

  @Override
  public Completable insert(final DeviceVersionHint... deviceVersionHints) {
    // Deferred: the transaction runs on subscription, not when insert is called, and again on
    // every later subscription.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Wrapping the array in one transaction makes it all-or-nothing. If the second of two
        // hints fails, setTransactionSuccessful is skipped and the first is rolled back too.
        __db.beginTransaction();
        try {
          // With no hints passed, nothing is inserted and the Completable still completes
          // normally.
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
    // This statement has no arguments and is reused by each subscription, and it is freed only by
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DeviceVersionHint>>() {
      @Override
      public List<DeviceVersionHint> call() throws Exception {
        // The cursor is opened when the Single is subscribed and is closed in finally, even if a
        // column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looking up by name makes the mapping independent of the order of columns from SELECT
          // *; an absent column fails loudly.
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfLastHintTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHintTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The initial capacity comes from the row count; with no rows the Single emits an empty
          // list.
          final List<DeviceVersionHint> _result = new ArrayList<DeviceVersionHint>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceVersionHint _item;
            _item = new DeviceVersionHint();
            final String _tmpDeviceType;
            // A NULL column leaves the field null; getString runs only when a value is present.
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
            // Read with getInt and no NULL check, unlike the string columns.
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
        // Frees the pooled statement when this callable is collected, since it must outlive single
        // runs of the query.
        _statement.release();
      }
    });
  }

  @Override
  public Single<DeviceVersionHint> query(String deviceType, String deviceId, String version) {
    // SQLite treats the lowercase table name here as `DeviceVersionHint`. All three columns must
    // equal their arguments for a row to match.
    final String _sql = "SELECT * FROM deviceversionhint WHERE (deviceType = ? AND deviceId= ? AND version = ?)";
    // Three placeholders, bound right away, so the Single always uses the values from this call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Null is bound as NULL, and `= NULL` never holds in SQL. For example, version null means no
    // row can match, so the Single fails with EmptyResultSetException.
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
          // moveToFirst reads at most one row; extra matches are dropped.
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
          // No match is reported as EmptyResultSetException with the SQL text, never as a null
          // value, so "not found" arrives through the error path.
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
   * Returns an empty list, because the fields are Strings and an int that need no converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
