package cc.evdedor.c1.device.data;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of DeviceFileDao for AppDatabase. Column order and names here must stay in
 * step with DeviceFileEntity and the DeviceFiles table.
 */
public final class DeviceFileDao_AppDatabase_Impl implements DeviceFileDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means a row that clashes with an existing key replaces the stored row
   * instead of failing.
   */
  private final EntityInsertionAdapter<DeviceFileEntity> __insertionAdapterOfDeviceFileEntity;

  /**
   * One compiled DELETE is shared across calls, so each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DeviceFileDao_AppDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceFileEntity = new EntityInsertionAdapter<DeviceFileEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 11 follow this column list, and bind must use the same indexes.
        return "INSERT OR REPLACE INTO `DeviceFiles` (`downloadId`,`deviceId`,`dateCreated`,`typeOfMedia`,`source`,`thumbnail`,`size`,`path`,`relativePath`,`startTime`,`endTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceFileEntity value) {
        // Every column is NOT NULL, as the Kotlin properties are non-null.
        stmt.bindLong(1, value.getDownloadId());
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        stmt.bindLong(3, value.getDateCreated());
        if (value.getTypeOfMedia() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTypeOfMedia());
        }
        if (value.getSource() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSource());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnail());
        }
        stmt.bindLong(7, value.getSize());
        if (value.getPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPath());
        }
        if (value.getRelativePath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRelativePath());
        }
        // Indexes 10 and 11 are the last two columns of the query, startTime and endTime.
        stmt.bindLong(10, value.getStartTime());
        stmt.bindLong(11, value.getEndTime());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceFiles WHERE path = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final DeviceFileEntity deviceFile) {
    // Nothing runs until the Completable is subscribed, and the work then runs on the subscribing
    // thread.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The insert is committed only if the adapter call returns. An exception leaves it rolled
        // back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceFileEntity.insert(deviceFile);
          // Without this mark, endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // The transaction is ended on failure too, so it is not left open on this thread.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final String relativePath) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken before binding, and the finally block returns it even if
        // the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null argument binds SQL NULL, and "path = NULL" is never true in SQL, so no row is
        // deleted.
        if (relativePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, relativePath);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, so a later call can reuse the compiled statement.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<DeviceFileEntity>> getAll() {
    final String _sql = "SELECT * FROM DeviceFiles";
    // The pooled query is released in finalize, not after the read, so every subscription can run
    // it again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query on each subscription. An empty table yields an empty list, not an error.
    return RxRoom.createSingle(new Callable<List<DeviceFileEntity>>() {
      @Override
      public List<DeviceFileEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per query, so the order of SELECT * does not matter. A
          // missing column throws.
          final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfTypeOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "typeOfMedia");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePath");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          // Sized from the row count so the list does not grow while rows are read.
          final List<DeviceFileEntity> _result = new ArrayList<DeviceFileEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceFileEntity _item;
            final long _tmpDownloadId;
            _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
            final String _tmpDeviceId;
            // Each string column is checked for NULL first and hands null on to the entity.
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final long _tmpDateCreated;
            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            final String _tmpTypeOfMedia;
            if (_cursor.isNull(_cursorIndexOfTypeOfMedia)) {
              _tmpTypeOfMedia = null;
            } else {
              _tmpTypeOfMedia = _cursor.getString(_cursorIndexOfTypeOfMedia);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpRelativePath;
            if (_cursor.isNull(_cursorIndexOfRelativePath)) {
              _tmpRelativePath = null;
            } else {
              _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            }
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            // Argument order must match the DeviceFileEntity constructor.
            _item = new DeviceFileEntity(_tmpDownloadId,_tmpDeviceId,_tmpDateCreated,_tmpTypeOfMedia,_tmpSource,_tmpThumbnail,_tmpSize,_tmpPath,_tmpRelativePath,_tmpStartTime,_tmpEndTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so an exception while reading does not leak the cursor.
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
  public Single<DeviceFileEntity> getTaskByUrl(final String url) {
    final String _sql = "SELECT * FROM DeviceFiles WHERE downloadId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once, here, so every subscription queries the same value.
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    return RxRoom.createSingle(new Callable<DeviceFileEntity>() {
      @Override
      public DeviceFileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfTypeOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "typeOfMedia");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePath");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final DeviceFileEntity _result;
          // Only the first row is read, and any further matches are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpDownloadId;
            _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final long _tmpDateCreated;
            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            final String _tmpTypeOfMedia;
            if (_cursor.isNull(_cursorIndexOfTypeOfMedia)) {
              _tmpTypeOfMedia = null;
            } else {
              _tmpTypeOfMedia = _cursor.getString(_cursorIndexOfTypeOfMedia);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpRelativePath;
            if (_cursor.isNull(_cursorIndexOfRelativePath)) {
              _tmpRelativePath = null;
            } else {
              _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            }
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _result = new DeviceFileEntity(_tmpDownloadId,_tmpDeviceId,_tmpDateCreated,_tmpTypeOfMedia,_tmpSource,_tmpThumbnail,_tmpSize,_tmpPath,_tmpRelativePath,_tmpStartTime,_tmpEndTime);
          } else {
            _result = null;
          }
          if(_result == null) {
            // A Single cannot emit null, so a missing row is reported as EmptyResultSetException.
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
   * No type converters are needed, because every column maps to a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
