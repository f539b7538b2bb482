package cc.evdedor.c2.business.file.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with one table, FileDownload, and one DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDownloadDatabase_Impl extends FileDownloadDatabase {
  // Built lazily by fileDownloadDao.
  private volatile FileDownloadDao _fileDownloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The identity hash written in createAllTables must equal the first hash
    // passed to RoomOpenHelper below, because Room compares them when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // url is the only key; every column is NOT NULL, as the entity's fields are non-null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileDownload` (`url` TEXT NOT NULL, `device` TEXT NOT NULL, `dir` TEXT NOT NULL, `filename` TEXT NOT NULL, `downloadStatus` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table keeps one row holding the schema hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ad6a48fdc086306ecf24f7173d509e5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive fallback; callbacks are told only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `FileDownload`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the file is created, after createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker and the callbacks, so callbacks may already query through it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape must equal what createAllTables builds: same names, types and NOT NULL
        // flags, with url as primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsFileDownload = new HashMap<String, TableInfo.Column>(5);
        // Primary-key position 1 marks url as the key. 0 means the column is not part of the key,
        // and null means no default value.
        _columnsFileDownload.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownload.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownload.put("dir", new TableInfo.Column("dir", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownload.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownload.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileDownload = new TableInfo("FileDownload", _columnsFileDownload, _foreignKeysFileDownload, _indicesFileDownload);
        // The table as it actually exists in the file. A missing table reads as one with no
        // columns, which fails the check below.
        final TableInfo _existingFileDownload = TableInfo.read(_db, "FileDownload");
        // Any difference, including an extra or missing column, fails validation and Room refuses
        // to open the database.
        if (! _infoFileDownload.equals(_existingFileDownload)) {
          // The message holds both the expected and the found shape, so a mismatch can be read
          // from the error.
          return new RoomOpenHelper.ValidationResult(false, "FileDownload(cc.evdedor.c2.business.file.db.FileDownload).\n"
                  + " Expected:\n" + _infoFileDownload + "\n"
                  + " Found:\n" + _existingFileDownload);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5ad6a48fdc086306ecf24f7173d509e5", "5ad6a48fdc086306ecf24f7173d509e5");
    // The file name comes from the builder's configuration. A null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only of changes to the FileDownload table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileDownload");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread.
    super.assertNotMainThread();
    // Opened writable before the transaction begins, since the delete needs a writable connection.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so the delete is all or nothing and observers hear of it once.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FileDownload`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, so the write-ahead log is checkpointed before VACUUM
      // compacts the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO listed with the type converters it needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FileDownloadDao.class, FileDownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // None needed, since there are no auto migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto migrations; version changes rely on the destructive fallback set in the builder.
    return Arrays.asList();
  }

  @Override
  public FileDownloadDao fileDownloadDao() {
    // Double-checked lazy init; the volatile field makes the built DAO visible to other threads.
    if (_fileDownloadDao != null) {
      return _fileDownloadDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both saw null still build only one
        // DAO.
        if(_fileDownloadDao == null) {
          _fileDownloadDao = new FileDownloadDao_Impl(this);
        }
        return _fileDownloadDao;
      }
    }
  }
}
