package com.drasatix;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the generated form. The calls are blocking; the Cursor queries hand the open
 * cursor to the caller, who closes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Record> __insertionAdapterOfRecord;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecord = new EntityInsertionAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE on the primary key id: saving a record whose id exists rewrites the
        // whole row, so every column must be set.
        return "INSERT OR REPLACE INTO `records` (`id`,`source`,`downloaded_size`,`total_size`,`status`,`destination_directory`,`file_name`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        // Bind indexes start at 1 and follow the column list in the query above.
        stmt.bindLong(1, value.getId());
        // The records table declares these columns NOT NULL with no default, so a null here aborts
        // the insert.
        if (value.getSource() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSource());
        }
        stmt.bindLong(3, value.getDownloadedSize());
        stmt.bindLong(4, value.getTotalSize());
        stmt.bindLong(5, value.getStatus());
        if (value.getDestinationDirectory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDestinationDirectory());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileName());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM records WHERE `id` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final Record record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls; it is released in finally so it returns to the
    // pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // Rows deleted: 0 when no record has this id, at most 1 since id is the primary key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Cursor select(final String id) {
    final String _sql = "SELECT * FROM records WHERE `id` = ? ORDER BY ROWID DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public Cursor selectAll() {
    // id is an INTEGER primary key and so the rowid itself; this orders by id descending, not by
    // time of insert.
    final String _sql = "SELECT * FROM records ORDER BY ROWID DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  // No type converters: every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
