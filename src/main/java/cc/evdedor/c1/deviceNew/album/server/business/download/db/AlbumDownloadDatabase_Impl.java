package cc.evdedor.c1.deviceNew.album.server.business.download.db;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlbumDownloadDatabase_Impl extends AlbumDownloadDatabase {
  private volatile AlbumDownloadDao _albumDownloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. Raising it without a migration triggers the destructive
    // fallback set in getDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (url, deviceId) is what INSERT OR REPLACE matches on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `album_download` (`url` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `dir` TEXT, `filename` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`url`, `deviceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash is compared with the one passed to RoomOpenHelper below. A
        // mismatch means the file was built for another schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b05a4c366e19c4aec502145493fa950')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by the destructive fallback. Registered callbacks are told after the table is
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `album_download`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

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
        // The database handle and the invalidation tracker are set before any callback runs, so
        // callbacks can already use the database.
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
        // Room's fixed pre-migration step. It removes only FTS sync triggers, and this schema
        // defines none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAlbumDownload = new HashMap<String, TableInfo.Column>(5);
        // Positions 1 and 2 give the primary key order url then deviceId. A table keyed in another
        // order fails this check.
        _columnsAlbumDownload.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumDownload.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumDownload.put("dir", new TableInfo.Column("dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumDownload.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumDownload.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbumDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbumDownload = new TableInfo("album_download", _columnsAlbumDownload, _foreignKeysAlbumDownload, _indicesAlbumDownload);
        final TableInfo _existingAlbumDownload = TableInfo.read(_db, "album_download");
        // On a mismatch the message lists both the expected and the found table so the difference
        // can be seen.
        if (! _infoAlbumDownload.equals(_existingAlbumDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "album_download(cc.evdedor.c1.deviceNew.album.server.business.download.db.AlbumDownload).\n"
                  + " Expected:\n" + _infoAlbumDownload + "\n"
                  + " Found:\n" + _existingAlbumDownload);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b05a4c366e19c4aec502145493fa950", "f8d066a95b46e5238afe3140b4a8f7db");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only album_download is observed for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "album_download");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `album_download`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction closes. VACUUM can't run inside a transaction,
      // hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AlbumDownloadDao.class, AlbumDownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public AlbumDownloadDao albumDownloadDao() {
    // Created lazily, once. The second null check under the lock stops two threads from each
    // building a DAO.
    if (_albumDownloadDao != null) {
      return _albumDownloadDao;
    } else {
      synchronized(this) {
        if(_albumDownloadDao == null) {
          _albumDownloadDao = new AlbumDownloadDao_Impl(this);
        }
        return _albumDownloadDao;
      }
    }
  }
}
