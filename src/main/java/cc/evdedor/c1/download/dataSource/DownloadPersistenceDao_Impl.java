/*
 * DAO for the `download` table: two statement adapters bind a DownloadPersistence to INSERT OR
 * REPLACE and to DELETE by URL, and each write method wraps its adapter in one transaction inside
 * a deferred Completable. The two reads build a pooled query, run it when the Single is
 * subscribed, map each cursor row field by field back into DownloadPersistence, and close the
 * cursor afterwards. Every operation goes through the one RoomDatabase given to the constructor,
 * so they share its connection, transactions and main-thread checks.
 */
package cc.evdedor.c1.download.dataSource;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadPersistenceDao_Impl implements DownloadPersistenceDao {
  // Shared database whose transactions and query path every method uses.
  private final RoomDatabase __db;

  // Both adapters are built once in the constructor and reuse their compiled statements across
  // calls.
  private final EntityInsertionAdapter<DownloadPersistence> __insertionAdapterOfDownloadPersistence;

  private final EntityDeletionOrUpdateAdapter<DownloadPersistence> __deletionAdapterOfDownloadPersistence;

  public DownloadPersistenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadPersistence = new EntityInsertionAdapter<DownloadPersistence>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing downloadUrl overwrite the whole row; fields
        // left null overwrite stored values with NULL.
        return "INSERT OR REPLACE INTO `download` (`downloadUrl`,`downloadType`,`downloadStatus`,`serverMd5`,`downloadVersion`,`filename`,`storageDirPath`,`extra`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadPersistence value) {
        // Placeholders 1 to 8 follow the column list above; each absent String binds NULL, and a
        // null downloadUrl hits the NOT NULL primary key and fails the insert.
        if (value.downloadUrl == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.downloadUrl);
        }
        if (value.downloadType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.downloadType);
        }
        // downloadStatus is a primitive int, so it is always bound, widened to long.
        stmt.bindLong(3, value.downloadStatus);
        if (value.serverMd5 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.serverMd5);
        }
        if (value.downloadVersion == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.downloadVersion);
        }
        if (value.filename == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.filename);
        }
        if (value.storageDirPath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.storageDirPath);
        }
        if (value.extra == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.extra);
        }
      }
    };
    this.__deletionAdapterOfDownloadPersistence = new EntityDeletionOrUpdateAdapter<DownloadPersistence>(__db) {
      @Override
      public String createQuery() {
        // Only the key is matched, so the other fields of the passed record may differ from the
        // stored row.
        return "DELETE FROM `download` WHERE `downloadUrl` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadPersistence value) {
        // A null downloadUrl binds NULL, and since `= NULL` is never true in SQL, that record
        // deletes nothing.
        if (value.downloadUrl == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.downloadUrl);
        }
      }
    };
  }

  @Override
  public Completable insert(final DownloadPersistence... downloads) {
    // fromCallable defers the work: nothing is written until subscription, and each new
    // subscription repeats the insert.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers every record, so a failure on any of them rolls back the rest and
        // reaches the subscriber as an error.
        __db.beginTransaction();
        try {
          // Goes through the array in order; an empty array commits an empty transaction.
          __insertionAdapterOfDownloadPersistence.insert(downloads);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final DownloadPersistence... downloads) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the number of deleted rows, which is discarded; records with no stored row are
          // not an error.
          __deletionAdapterOfDownloadPersistence.handleMultiple(downloads);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<DownloadPersistence>> queryAll() {
    final String _sql = "SELECT * FROM download";
    // Acquired from the statement pool when queryAll is called and given back only in finalize,
    // once the callable is garbage collected, so one Single can be subscribed again with the same
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DownloadPersistence>>() {
      @Override
      public List<DownloadPersistence> call() throws Exception {
        // Runs with no cursor copy and no cancellation signal; the cursor is read on the
        // subscribing thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name on each run, so the order of SELECT * columns does not
          // matter; a missing column throws and fails the Single.
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "serverMd5");
          final int _cursorIndexOfDownloadVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadVersion");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfStorageDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "storageDirPath");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          // Presized to the row count; an empty table yields an empty list, not an error.
          final List<DownloadPersistence> _result = new ArrayList<DownloadPersistence>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadPersistence _item;
            final String _tmpDownloadUrl;
            // A String column holding NULL gives a null field.
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final String _tmpDownloadType;
            if (_cursor.isNull(_cursorIndexOfDownloadType)) {
              _tmpDownloadType = null;
            } else {
              _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
            }
            final int _tmpDownloadStatus;
            // Read without a null check because the column is declared NOT NULL.
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            final String _tmpServerMd5;
            if (_cursor.isNull(_cursorIndexOfServerMd5)) {
              _tmpServerMd5 = null;
            } else {
              _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
            }
            final String _tmpDownloadVersion;
            if (_cursor.isNull(_cursorIndexOfDownloadVersion)) {
              _tmpDownloadVersion = null;
            } else {
              _tmpDownloadVersion = _cursor.getString(_cursorIndexOfDownloadVersion);
            }
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            final String _tmpStorageDirPath;
            if (_cursor.isNull(_cursorIndexOfStorageDirPath)) {
              _tmpStorageDirPath = null;
            } else {
              _tmpStorageDirPath = _cursor.getString(_cursorIndexOfStorageDirPath);
            }
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _item = new DownloadPersistence(_tmpDownloadUrl,_tmpDownloadType,_tmpDownloadStatus,_tmpServerMd5,_tmpDownloadVersion,_tmpFilename,_tmpStorageDirPath,_tmpExtra);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping failure still releases the cursor.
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
  public Single<DownloadPersistence> query(final String downloadUrl) {
    final String _sql = "SELECT * FROM download WHERE downloadUrl = ?";
    // One argument slot; the URL is bound now, when query is called, not at subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (downloadUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, downloadUrl);
    }
    return RxRoom.createSingle(new Callable<DownloadPersistence>() {
      @Override
      public DownloadPersistence call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "serverMd5");
          final int _cursorIndexOfDownloadVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadVersion");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfStorageDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "storageDirPath");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final DownloadPersistence _result;
          // Only the first row is read, and the primary key allows at most one match; for example,
          // an unknown URL finds no row and leaves _result null.
          if(_cursor.moveToFirst()) {
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final String _tmpDownloadType;
            if (_cursor.isNull(_cursorIndexOfDownloadType)) {
              _tmpDownloadType = null;
            } else {
              _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
            }
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            final String _tmpServerMd5;
            if (_cursor.isNull(_cursorIndexOfServerMd5)) {
              _tmpServerMd5 = null;
            } else {
              _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
            }
            final String _tmpDownloadVersion;
            if (_cursor.isNull(_cursorIndexOfDownloadVersion)) {
              _tmpDownloadVersion = null;
            } else {
              _tmpDownloadVersion = _cursor.getString(_cursorIndexOfDownloadVersion);
            }
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            final String _tmpStorageDirPath;
            if (_cursor.isNull(_cursorIndexOfStorageDirPath)) {
              _tmpStorageDirPath = null;
            } else {
              _tmpStorageDirPath = _cursor.getString(_cursorIndexOfStorageDirPath);
            }
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _result = new DownloadPersistence(_tmpDownloadUrl,_tmpDownloadType,_tmpDownloadStatus,_tmpServerMd5,_tmpDownloadVersion,_tmpFilename,_tmpStorageDirPath,_tmpExtra);
          } else {
            _result = null;
          }
          if (_result == null) {
            // A Single cannot emit null, so a missing row is signalled as this error instead;
            // subscribers must handle the error rather than test for null.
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

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every field is a String or an int.
    return Collections.emptyList();
  }
}
