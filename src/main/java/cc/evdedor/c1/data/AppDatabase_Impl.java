package cc.evdedor.c1.data;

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

import cc.evdedor.c1.album.AlbumFileDao;
import cc.evdedor.c1.album.AlbumFileDao_Impl;
import cc.evdedor.c1.device.data.DeviceDao;
import cc.evdedor.c1.device.data.DeviceDao_AppDatabase_Impl;
import cc.evdedor.c1.device.data.DeviceFileDao;
import cc.evdedor.c1.device.data.DeviceFileDao_AppDatabase_Impl;
import cc.evdedor.c1.device.data.DeviceVersionDao;
import cc.evdedor.c1.device.data.DeviceVersionDao_AppDatabase_Impl;
import cc.evdedor.c1.device.data.DeviceVersionHintDao;
import cc.evdedor.c1.device.data.DeviceVersionHintDao_AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table names, columns, key positions and the two hashes in this class must all change together
 * with the entities.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile lets the DAO getters below read a fully built DAO without taking the lock.
  private volatile DeviceDao _deviceDao;

  private volatile DeviceVersionDao _deviceVersionDao;

  private volatile DeviceVersionHintDao _deviceVersionHintDao;

  private volatile DeviceFileDao _deviceFileDao;

  private volatile AlbumFileDao _albumFileDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. Both hashes below were worked out from the entities by the rule Room's
    // compiler uses. RoomOpenHelper stores the first one when it creates the file and compares the
    // stored hash with it whenever it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Tables of the five entities, in the order of AppDatabase's entities list. albums keeps the
        // names AlbumFileDao_Impl reads.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `devices` (`ssid` TEXT, `version` TEXT, `deviceModel` TEXT, `id` TEXT NOT NULL, `authToken` TEXT, `publicKey` TEXT, `SDStatus` TEXT, `supportADAS` INTEGER NOT NULL, `supportDMS` INTEGER NOT NULL, `carType` TEXT, PRIMARY KEY(`id`))");
        // The composite key allows one row per deviceType and serverNewestVersion pair; inserting
        // a duplicate pair conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceVersion` (`deviceType` TEXT NOT NULL, `serverNewestVersion` TEXT NOT NULL, `remindedUserCount` INTEGER NOT NULL, `versionLog` TEXT, PRIMARY KEY(`deviceType`, `serverNewestVersion`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceVersionHint` (`deviceType` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `version` TEXT NOT NULL, `lastHintTime` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`deviceType`, `deviceId`, `version`))");
        // In SQLite a column declared INTEGER PRIMARY KEY becomes an alias for rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceFiles` (`downloadId` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `dateCreated` INTEGER NOT NULL, `typeOfMedia` TEXT NOT NULL, `source` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `size` INTEGER NOT NULL, `path` TEXT NOT NULL, `relativePath` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, PRIMARY KEY(`downloadId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `albums` (`absolutePath` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`absolutePath`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Only the row at id 42 is written. INSERT OR REPLACE overwrites that row instead of
        // adding another, so the stored hash always has one value.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c175197e1b69ba21fb5959267a8a751f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five entity tables are dropped; room_master_table stays. Callbacks hear of the
        // destructive migration after the drops.
        _db.execSQL("DROP TABLE IF EXISTS `devices`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceVersion`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceVersionHint`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceFiles`");
        _db.execSQL("DROP TABLE IF EXISTS `albums`");
        // mCallbacks is null when no callback was added, and then the callback loops do nothing.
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
        // mDatabase is set before the tracker and the callbacks run, so both see this open
        // connection.
        mDatabase = _db;
        // This must run before the onOpen callbacks, so that writes made from them are tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // None of these tables is FTS, so onPostMigrate has no triggers to recreate.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table must have exactly the columns, types, NOT NULL flags and key positions that
        // createAllTables builds, or Room refuses to open the database.
        final HashMap<String, TableInfo.Column> _columnsDevices = new HashMap<String, TableInfo.Column>(10);
        _columnsDevices.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("deviceModel", new TableInfo.Column("deviceModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // 0 means the column is not part of the key. 1 and up give the column's place in the
        // PRIMARY KEY clause.
        _columnsDevices.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("authToken", new TableInfo.Column("authToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("SDStatus", new TableInfo.Column("SDStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("supportADAS", new TableInfo.Column("supportADAS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("supportDMS", new TableInfo.Column("supportDMS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("carType", new TableInfo.Column("carType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevices = new TableInfo("devices", _columnsDevices, _foreignKeysDevices, _indicesDevices);
        // This reads the live schema. A missing table gives no columns and so fails the equals
        // check.
        final TableInfo _existingDevices = TableInfo.read(_db, "devices");
        if (! _infoDevices.equals(_existingDevices)) {
          // On failure, the message names the table and entity class and shows the expected and
          // found schemas.
          return new RoomOpenHelper.ValidationResult(false, "devices(cc.evdedor.c1.device.data.DeviceEntity).\n"
                  + " Expected:\n" + _infoDevices + "\n"
                  + " Found:\n" + _existingDevices);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceVersion = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceVersion.put("deviceType", new TableInfo.Column("deviceType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceVersion.put("serverNewestVersion", new TableInfo.Column("serverNewestVersion", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceVersion.put("remindedUserCount", new TableInfo.Column("remindedUserCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceVersion.put("versionLog", new TableInfo.Column("versionLog", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceVersion = new TableInfo("DeviceVersion", _columnsDeviceVersion, _foreignKeysDeviceVersion, _indicesDeviceVersion);
        final TableInfo _existingDeviceVersion = TableInfo.read(_db, "DeviceVersion");
        if (! _infoDeviceVersion.equals(_existingDeviceVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceVersion(cc.evdedor.c1.device.data.DeviceVersion).\n"
                  + " Expected:\n" + _infoDeviceVersion + "\n"
                  + " Found:\n" + _existingDeviceVersion);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceVersionHint = new HashMap<String, TableInfo.Column>(5);
        // Positions 1, 2 and 3 follow PRIMARY KEY(deviceType, deviceId, version). Reordering the
        // key changes them.
        _columnsDeviceVersionHint.put("deviceType", new TableInfo.Column("deviceType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceVersionHint.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceVersionHint.put("version", new TableInfo.Column("version", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceVersionHint.put("lastHintTime", new TableInfo.Column("lastHintTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceVersionHint.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceVersionHint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceVersionHint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceVersionHint = new TableInfo("DeviceVersionHint", _columnsDeviceVersionHint, _foreignKeysDeviceVersionHint, _indicesDeviceVersionHint);
        final TableInfo _existingDeviceVersionHint = TableInfo.read(_db, "DeviceVersionHint");
        if (! _infoDeviceVersionHint.equals(_existingDeviceVersionHint)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceVersionHint(cc.evdedor.c1.device.data.DeviceVersionHint).\n"
                  + " Expected:\n" + _infoDeviceVersionHint + "\n"
                  + " Found:\n" + _existingDeviceVersionHint);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceFiles = new HashMap<String, TableInfo.Column>(11);
        _columnsDeviceFiles.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("typeOfMedia", new TableInfo.Column("typeOfMedia", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("relativePath", new TableInfo.Column("relativePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFiles.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceFiles = new TableInfo("DeviceFiles", _columnsDeviceFiles, _foreignKeysDeviceFiles, _indicesDeviceFiles);
        final TableInfo _existingDeviceFiles = TableInfo.read(_db, "DeviceFiles");
        if (! _infoDeviceFiles.equals(_existingDeviceFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceFiles(cc.evdedor.c1.device.data.DeviceFileEntity).\n"
                  + " Expected:\n" + _infoDeviceFiles + "\n"
                  + " Found:\n" + _existingDeviceFiles);
        }
        final HashMap<String, TableInfo.Column> _columnsAlbums = new HashMap<String, TableInfo.Column>(2);
        _columnsAlbums.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbums.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbums = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbums = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbums = new TableInfo("albums", _columnsAlbums, _foreignKeysAlbums, _indicesAlbums);
        final TableInfo _existingAlbums = TableInfo.read(_db, "albums");
        if (! _infoAlbums.equals(_existingAlbums)) {
          return new RoomOpenHelper.ValidationResult(false, "albums(cc.evdedor.c1.album.AlbumFileEntity).\n"
                  + " Expected:\n" + _infoAlbums + "\n"
                  + " Found:\n" + _existingAlbums);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c175197e1b69ba21fb5959267a8a751f", "5981af90e8f59f16101838a3cdaf2b83");
    // A null name, which an in-memory configuration has, opens a database with no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these five tables are observed. A table left out here would never trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "devices", "DeviceVersion", "DeviceVersionHint", "DeviceFiles", "albums");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `devices`");
      _db.execSQL("DELETE FROM `DeviceVersion`");
      _db.execSQL("DELETE FROM `DeviceVersionHint`");
      _db.execSQL("DELETE FROM `DeviceFiles`");
      _db.execSQL("DELETE FROM `albums`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction, so the WAL content reaches the main file before
      // VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO lists the type converters it needs; Room checks them against those added to the
    // builder.
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_AppDatabase_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceVersionDao.class, DeviceVersionDao_AppDatabase_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceVersionHintDao.class, DeviceVersionHintDao_AppDatabase_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceFileDao.class, DeviceFileDao_AppDatabase_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlbumFileDao.class, AlbumFileDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Both this set and the migration list below are empty because no auto migrations are
    // declared.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DeviceDao deviceDao() {
    // Double-checked locking: at most one instance of each DAO is built per database, and later
    // calls skip the lock.
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_AppDatabase_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public DeviceVersionDao deviceVersionDao() {
    if (_deviceVersionDao != null) {
      return _deviceVersionDao;
    } else {
      synchronized(this) {
        if(_deviceVersionDao == null) {
          _deviceVersionDao = new DeviceVersionDao_AppDatabase_Impl(this);
        }
        return _deviceVersionDao;
      }
    }
  }

  @Override
  public DeviceVersionHintDao deviceVersionHintDao() {
    if (_deviceVersionHintDao != null) {
      return _deviceVersionHintDao;
    } else {
      synchronized(this) {
        if(_deviceVersionHintDao == null) {
          _deviceVersionHintDao = new DeviceVersionHintDao_AppDatabase_Impl(this);
        }
        return _deviceVersionHintDao;
      }
    }
  }

  @Override
  public DeviceFileDao deviceFileDao() {
    if (_deviceFileDao != null) {
      return _deviceFileDao;
    } else {
      synchronized(this) {
        if(_deviceFileDao == null) {
          _deviceFileDao = new DeviceFileDao_AppDatabase_Impl(this);
        }
        return _deviceFileDao;
      }
    }
  }

  @Override
  public AlbumFileDao albumFileDao() {
    if (_albumFileDao != null) {
      return _albumFileDao;
    } else {
      synchronized(this) {
        if(_albumFileDao == null) {
          _albumFileDao = new AlbumFileDao_Impl(this);
        }
        return _albumFileDao;
      }
    }
  }
}
