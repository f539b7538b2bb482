/*
 * Implements FileDownloadDao on a Room database for FileDownload records made of url, device, dir,
 * filename and download status. Each method is a Kotlin suspend function seen from Java. It takes
 * a Continuation and hands a Callable to CoroutinesRoom.execute, which runs the Callable through
 * Room and completes the suspended call with its result. Writes use two adapters built once in the
 * constructor and wrap each call in a transaction. Reads bind arguments into a pooled
 * RoomSQLiteQuery, map cursor rows to FileDownload objects and release the statement afterwards.
 */
package cc.evdedor.c2.business.file.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class FileDownloadDao_Impl implements FileDownloadDao {
  /**
   * The database that every adapter and query runs against, which also supplies the begin, success
   * and end transaction calls.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE statement once and reuses it for every row passed to
   * insertOrUpdate.
   */
  private final EntityInsertionAdapter<FileDownload> __insertionAdapterOfFileDownload;

  /**
   * Delete adapter keyed on url plus device, so the other fields of the passed entity play no part
   * in the match.
   */
  private final EntityDeletionOrUpdateAdapter<FileDownload> __deletionAdapterOfFileDownload;

  public FileDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileDownload = new EntityInsertionAdapter<FileDownload>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites an existing row that clashes on a unique or primary key
        // constraint, so insertOrUpdate also serves as an update.
        return "INSERT OR REPLACE INTO `FileDownload` (`url`,`device`,`dir`,`filename`,`downloadStatus`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDownload value) {
        // Positions 1 to 4 follow the column list above. Null strings are bound as SQL NULL
        // because bindString does not accept null, and the int status is always bound as a long at
        // position 5.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getDevice() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDevice());
        }
        if (value.getDir() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDir());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilename());
        }
        stmt.bindLong(5, value.getDownloadStatus());
      }
    };
    this.__deletionAdapterOfFileDownload = new EntityDeletionOrUpdateAdapter<FileDownload>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match, so a row with the same url under another device is kept. If
        // either value is null, the bound NULL makes that comparison false in SQL, and nothing is
        // deleted.
        return "DELETE FROM `FileDownload` WHERE `url` = ? AND `device` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDownload value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getDevice() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDevice());
        }
      }
    };
  }

  @Override
  public Object insertOrUpdate(final FileDownload[] files, Continuation<? super Unit> p1) {
    // The true flag tells Room that this is a transactional write, so the Callable runs on Room's
    // transaction path.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the whole array one unit. If the third of three rows
        // throws, setTransactionSuccessful is skipped, endTransaction rolls back, and none of the
        // three rows is kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFileDownload.insert(files);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object delete(final FileDownload file, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the DELETE for this one entity. Finding no matching row is not an error and still
          // counts as a successful transaction.
          __deletionAdapterOfFileDownload.handle(file);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object queryAll(Continuation<? super List<FileDownload>> p0) {
    final String _sql = "SELECT * FROM FileDownload";
    // Takes a pooled statement sized for zero arguments, which must be released in the finally
    // block only after the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FileDownload>>() {
      @Override
      public List<FileDownload> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up column positions by name once per query. getColumnIndexOrThrow fails at once
          // if the table lacks a column, rather than reading the wrong one.
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "dir");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          // Sized to the row count. An empty table gives an empty list, never null.
          final List<FileDownload> _result = new ArrayList<FileDownload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileDownload _item;
            final String _tmpUrl;
            // Each string column is checked for SQL NULL and mapped to a Java null before it is
            // read.
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpDevice;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
            }
            final String _tmpDir;
            if (_cursor.isNull(_cursorIndexOfDir)) {
              _tmpDir = null;
            } else {
              _tmpDir = _cursor.getString(_cursorIndexOfDir);
            }
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            final int _tmpDownloadStatus;
            // downloadStatus maps to a primitive int, so it is read directly without a NULL check.
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item = new FileDownload(_tmpUrl,_tmpDevice,_tmpDir,_tmpFilename,_tmpDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement returned to Room's pool even when mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  @Override
  public Object queryByDevice(final String deviceID,
      Continuation<? super List<FileDownload>> p1) {
    // Filters on device only. A null deviceID binds NULL, and because device = NULL matches
    // nothing in SQL, the result is an empty list.
    final String _sql = "SELECT * FROM FileDownload WHERE device = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceID);
    }
    // Lets a cancelled coroutine stop this query, in the same way as queryAll.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FileDownload>>() {
      @Override
      public List<FileDownload> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "dir");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final List<FileDownload> _result = new ArrayList<FileDownload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileDownload _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpDevice;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
            }
            final String _tmpDir;
            if (_cursor.isNull(_cursorIndexOfDir)) {
              _tmpDir = null;
            } else {
              _tmpDir = _cursor.getString(_cursorIndexOfDir);
            }
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item = new FileDownload(_tmpUrl,_tmpDevice,_tmpDir,_tmpFilename,_tmpDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object query(final String url, final String device,
      Continuation<? super FileDownload> p2) {
    // Both url and device must match. If several rows did, only the first one reached by
    // moveToFirst is mapped.
    final String _sql = "SELECT * FROM FileDownload WHERE url = ? and device = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex = 2;
    if (device == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, device);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FileDownload>() {
      @Override
      public FileDownload call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "dir");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final FileDownload _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpDevice;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
            }
            final String _tmpDir;
            if (_cursor.isNull(_cursorIndexOfDir)) {
              _tmpDir = null;
            } else {
              _tmpDir = _cursor.getString(_cursorIndexOfDir);
            }
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _result = new FileDownload(_tmpUrl,_tmpDevice,_tmpDir,_tmpFilename,_tmpDownloadStatus);
          } else {
            // No matching row gives null, which the suspended caller receives as a null
            // FileDownload.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }

  /**
   * No type converters are needed because every column maps to a String or an int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
