/*
 * Implements DeviceVersionDao over the RoomDatabase given to the constructor and returns RxJava
 * types whose work runs only when they are subscribed. insert binds each DeviceVersion into an
 * INSERT OR REPLACE statement inside one transaction. queryAll and query take a pooled
 * RoomSQLiteQuery at call time. On subscription they read a cursor, rebuild rows through the
 * four-argument DeviceVersion constructor and close the cursor in a finally block. Each query
 * statement goes back to the pool from the callable's finalize, not right after the read.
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

public final class DeviceVersionDao_AppDatabase_Impl implements DeviceVersionDao {
  private final RoomDatabase __db;

  /**
   * Shared adapter that holds the insert SQL and the binding, reused by every insert call.
   */
  private final EntityInsertionAdapter<DeviceVersion> __insertionAdapterOfDeviceVersion;

  public DeviceVersionDao_AppDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceVersion = new EntityInsertionAdapter<DeviceVersion>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the DAO's conflict strategy. A row with the same deviceType and
        // serverNewestVersion is deleted and the new one written, so remindedUserCount and
        // versionLog take the new values.
        return "INSERT OR REPLACE INTO `DeviceVersion` (`deviceType`,`serverNewestVersion`,`remindedUserCount`,`versionLog`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceVersion value) {
        // Parameters are 1-based. A null key binds SQL NULL instead of failing here, which leaves
        // the NOT NULL key columns to reject it.
        if (value.deviceType == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceType);
        }
        if (value.serverNewestVersion == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serverNewestVersion);
        }
        stmt.bindLong(3, value.remindedUserCount);
        if (value.versionLog == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.versionLog);
        }
      }
    };
  }

  @Override
  public Completable insert(final DeviceVersion... deviceVersion) {
    // Nothing is written until the Completable is subscribed, and each subscription inserts again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All varargs rows share one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction in finally rolls every row back, and the error reaches
        // onError.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceVersion.insert(deviceVersion);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<DeviceVersion>> queryAll() {
    final String _sql = "SELECT * FROM deviceversion";
    // Takes a statement with zero bind arguments from a shared pool, and it must be released
    // later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.<List<DeviceVersion>>createSingle(new Callable<List<DeviceVersion>>() {
      @Override
      public List<DeviceVersion> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before any row is read, and the lookup
          // throws if a column is absent.
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfServerNewestVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "serverNewestVersion");
          final int _cursorIndexOfRemindedUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "remindedUserCount");
          final int _cursorIndexOfVersionLog = CursorUtil.getColumnIndexOrThrow(_cursor, "versionLog");
          // The list is sized to the row count, and an empty table yields an empty list rather
          // than an error.
          final List<DeviceVersion> _result = new ArrayList<DeviceVersion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceVersion _item;
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpServerNewestVersion;
            if (_cursor.isNull(_cursorIndexOfServerNewestVersion)) {
              _tmpServerNewestVersion = null;
            } else {
              _tmpServerNewestVersion = _cursor.getString(_cursorIndexOfServerNewestVersion);
            }
            final int _tmpRemindedUserCount;
            _tmpRemindedUserCount = _cursor.getInt(_cursorIndexOfRemindedUserCount);
            final String _tmpVersionLog;
            if (_cursor.isNull(_cursorIndexOfVersionLog)) {
              _tmpVersionLog = null;
            } else {
              _tmpVersionLog = _cursor.getString(_cursorIndexOfVersionLog);
            }
            // Rows are rebuilt through the four-argument constructor, so the values passed here
            // must follow its parameter order.
            _item = new DeviceVersion(_tmpDeviceType,_tmpServerNewestVersion,_tmpRemindedUserCount,_tmpVersionLog);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the pool only when this callable is collected, so the bound SQL
        // stays usable for later subscriptions.
        _statement.release();
      }
    });
  }

  @Override
  public Single<DeviceVersion> query(final String deviceType, final String version) {
    final String _sql = "SELECT * FROM deviceversion WHERE (deviceType = ? AND serverNewestVersion = ?)";
    // Two bind slots: deviceType first, then version.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null argument binds SQL NULL, and a comparison with NULL is never true in SQL, so such a
    // call always ends in the empty-result error.
    if (deviceType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, deviceType);
    }
    if (version == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, version);
    }
    return RxRoom.<DeviceVersion>createSingle(new Callable<DeviceVersion>() {
      @Override
      public DeviceVersion call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfServerNewestVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "serverNewestVersion");
          final int _cursorIndexOfRemindedUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "remindedUserCount");
          final int _cursorIndexOfVersionLog = CursorUtil.getColumnIndexOrThrow(_cursor, "versionLog");
          final DeviceVersion _result;
          // Reads only the first row, since the composite key allows at most one match.
          if(_cursor.moveToFirst()) {
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpServerNewestVersion;
            if (_cursor.isNull(_cursorIndexOfServerNewestVersion)) {
              _tmpServerNewestVersion = null;
            } else {
              _tmpServerNewestVersion = _cursor.getString(_cursorIndexOfServerNewestVersion);
            }
            final int _tmpRemindedUserCount;
            _tmpRemindedUserCount = _cursor.getInt(_cursorIndexOfRemindedUserCount);
            final String _tmpVersionLog;
            if (_cursor.isNull(_cursorIndexOfVersionLog)) {
              _tmpVersionLog = null;
            } else {
              _tmpVersionLog = _cursor.getString(_cursorIndexOfVersionLog);
            }
            _result = new DeviceVersion(_tmpDeviceType,_tmpServerNewestVersion,_tmpRemindedUserCount,_tmpVersionLog);
          } else {
            _result = null;
          }
          // A missing row becomes an EmptyResultSetException carrying the SQL text, and it is
          // delivered through the Single's onError instead of as a null value.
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
   * Reports no type converters, since the four columns map to plain strings and an int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
