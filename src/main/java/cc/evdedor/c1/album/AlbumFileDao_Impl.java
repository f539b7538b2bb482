/*
 * Implements the album file DAO on a Room database whose `albums` table holds text rows of
 * (absolutePath, type). Both writes run inside a transaction in a Completable that does nothing
 * until it is subscribed: insert uses a prepared insert adapter and delete a shared statement. The
 * two reads run complementary LIKE filters on absolutePath and map each cursor row to an
 * AlbumFileEntity the same way, returning the list as a Single.
 */
package cc.evdedor.c1.album;

import android.database.Cursor;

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

public final class AlbumFileDao_Impl implements AlbumFileDao {
  private final RoomDatabase db;

  /**
   * Writes with INSERT OR REPLACE, so a row that clashes with a unique or primary key is replaced
   * rather than causing an error.
   */
  private final EntityInsertionAdapter<AlbumFileEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public AlbumFileDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<AlbumFileEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `albums` (`absolutePath`,`type`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlbumFileEntity value) {
        // A null field is bound as SQL NULL, so it cannot be passed to bindString.
        if (value.getAbsolutePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAbsolutePath());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
      }
    };
    // Reuses one compiled DELETE across calls, which is why each use must acquire the statement
    // and then release it.
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM albums WHERE absolutePath = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final AlbumFileEntity albumFile) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        db.beginTransaction();
        try {
          insertionAdapter.insert(albumFile);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final String file) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        // In SQL, `absolutePath = NULL` never matches, so delete(null) runs but removes no rows.
        if (file == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, file);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          // The statement is released only after the transaction ends, so it cannot be handed out
          // again while it is still in use.
          deleteStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<AlbumFileEntity>> getSnapshots() {
    // Matches any path that contains a "/self_vp/" segment, such as "/sdcard/x/self_vp/a.mp4";
    // SQLite LIKE ignores ASCII case.
    final String _sql = "SELECT * FROM albums WHERE absolutePath LIKE '%/self_vp/%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AlbumFileEntity>>() {
      @Override
      public List<AlbumFileEntity> call() throws Exception {
        // The cursor is opened only when the Single is subscribed, not when getSnapshots is
        // called.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Sizing the list to the row count avoids growing it inside the loop.
          final List<AlbumFileEntity> _result = new ArrayList<AlbumFileEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlbumFileEntity _item;
            final String _tmpAbsolutePath;
            if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
              _tmpAbsolutePath = null;
            } else {
              _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item = new AlbumFileEntity(_tmpAbsolutePath,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage collected, so it can be
      // subscribed to more than once.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<AlbumFileEntity>> getEmergencyVideoClips() {
    // Rows with a NULL absolutePath make both LIKE and NOT LIKE evaluate to NULL, so such rows
    // appear in neither this list nor getSnapshots.
    final String _sql = "SELECT * FROM albums WHERE absolutePath NOT LIKE '%/self_vp/%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AlbumFileEntity>>() {
      @Override
      public List<AlbumFileEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<AlbumFileEntity> _result = new ArrayList<AlbumFileEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlbumFileEntity _item;
            final String _tmpAbsolutePath;
            if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
              _tmpAbsolutePath = null;
            } else {
              _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item = new AlbumFileEntity(_tmpAbsolutePath,_tmpType);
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

  /**
   * Returns an empty list because no type converters are needed; both columns are plain strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
