/*
 * Stores and reads DeviceEntity rows in the Room table devices, turning each entity's ten
 * persisted fields into SQLite values and back. Writes go through two statement adapters built
 * once in the constructor and share the same RoomDatabase: insertOrUpdate upserts by id, and
 * delete removes by id, each inside one transaction. Reads come in two forms: loadDevices gives a
 * one-shot Single of every row, and query gives an Observable for one id that RxRoom re-runs when
 * the devices table changes. Every operation is lazy and touches the database only when its Rx
 * result is subscribed.
 */
package cc.evdedor.c1.device.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeviceDao_DevicesLocalRepository_Impl implements DeviceDao {
  /**
   * Shared by both adapters and all queries; the write methods also use it to open and close their
   * transactions.
   */
  private final RoomDatabase __db;

  /**
   * Because its SQL is INSERT OR REPLACE, a row whose id already exists is overwritten instead of
   * failing, which is what makes insertOrUpdate an upsert.
   */
  private final EntityInsertionAdapter<DeviceEntity> __insertionAdapterOfDeviceEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __deletionAdapterOfDeviceEntity;

  public DeviceDao_DevicesLocalRepository_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 10 used below, so adding or moving a
        // column means changing both together.
        return "INSERT OR REPLACE INTO `devices` (`ssid`,`version`,`deviceModel`,`id`,`authToken`,`publicKey`,`SDStatus`,`supportADAS`,`supportDMS`,`carType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Each text field is checked so that a null value is bound as SQL NULL explicitly instead
        // of being passed to bindString.
        if (value.ssid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ssid);
        }
        if (value.version == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.version);
        }
        if (value.deviceModel == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceModel);
        }
        // deviceID fills the id key column, and the REPLACE conflict is matched on this value.
        if (value.deviceID == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceID);
        }
        if (value.authToken == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.authToken);
        }
        if (value.publicKey == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publicKey);
        }
        if (value.SDStatus == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.SDStatus);
        }
        // Booleans are stored as integers, for example supportADAS true binds 1 and false binds 0;
        // the read paths below map them back.
        final int _tmp;
        _tmp = value.supportADAS ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.supportDMS ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.carType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.carType);
        }
      }
    };
    // Deletion matches only on id, so every other field of the passed entity is ignored.
    this.__deletionAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `devices` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // A null id binds NULL, and `id = ?` compared with NULL is never true in SQL, so such an
        // entity deletes nothing.
        if (value.deviceID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceID);
        }
      }
    };
  }

  @Override
  public Completable insertOrUpdate(final DeviceEntity... devices) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceEntity.insert(devices);
          // Reached only if insert did not throw; without it endTransaction rolls the whole batch
          // back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs on success and on failure alike, so the transaction is always closed and the
          // exception still reaches the Completable.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final DeviceEntity... devices) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDeviceEntity.handleMultiple(devices);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<DeviceEntity>> loadDevices() {
    final String _sql = "SELECT * FROM devices";
    // The second argument is the number of bind parameters, zero here because the query has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DeviceEntity>>() {
      @Override
      public List<DeviceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, and this throws if a column is
          // absent, for example when the table schema no longer matches the entity.
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
          final int _cursorIndexOfSDStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "SDStatus");
          final int _cursorIndexOfSupportADAS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportADAS");
          final int _cursorIndexOfSupportDMS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDMS");
          final int _cursorIndexOfCarType = CursorUtil.getColumnIndexOrThrow(_cursor, "carType");
          // Presized from the row count so the list does not grow while rows are added.
          final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceEntity _item;
            _item = new DeviceEntity();
            if (_cursor.isNull(_cursorIndexOfSsid)) {
              _item.ssid = null;
            } else {
              _item.ssid = _cursor.getString(_cursorIndexOfSsid);
            }
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _item.version = null;
            } else {
              _item.version = _cursor.getString(_cursorIndexOfVersion);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _item.deviceModel = null;
            } else {
              _item.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceID)) {
              _item.deviceID = null;
            } else {
              _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
            }
            if (_cursor.isNull(_cursorIndexOfAuthToken)) {
              _item.authToken = null;
            } else {
              _item.authToken = _cursor.getString(_cursorIndexOfAuthToken);
            }
            if (_cursor.isNull(_cursorIndexOfPublicKey)) {
              _item.publicKey = null;
            } else {
              _item.publicKey = _cursor.getString(_cursorIndexOfPublicKey);
            }
            if (_cursor.isNull(_cursorIndexOfSDStatus)) {
              _item.SDStatus = null;
            } else {
              _item.SDStatus = _cursor.getString(_cursorIndexOfSDStatus);
            }
            // Any nonzero integer reads as true, so a stored 2 would also give supportADAS true.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSupportADAS);
            _item.supportADAS = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSupportDMS);
            _item.supportDMS = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfCarType)) {
              _item.carType = null;
            } else {
              _item.carType = _cursor.getString(_cursorIndexOfCarType);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when mapping a row throws.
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
  public Observable<DeviceEntity> query(String id) {
    final String _sql = "SELECT * FROM devices WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // The string array lists the tables whose changes make RxRoom run the callable again; false
    // means the read is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"devices"}, new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
          final int _cursorIndexOfSDStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "SDStatus");
          final int _cursorIndexOfSupportADAS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportADAS");
          final int _cursorIndexOfSupportDMS = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDMS");
          final int _cursorIndexOfCarType = CursorUtil.getColumnIndexOrThrow(_cursor, "carType");
          final DeviceEntity _result;
          // Only the first row is read; since id is the primary key at most one row can match.
          if(_cursor.moveToFirst()) {
            _result = new DeviceEntity();
            if (_cursor.isNull(_cursorIndexOfSsid)) {
              _result.ssid = null;
            } else {
              _result.ssid = _cursor.getString(_cursorIndexOfSsid);
            }
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _result.version = null;
            } else {
              _result.version = _cursor.getString(_cursorIndexOfVersion);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _result.deviceModel = null;
            } else {
              _result.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceID)) {
              _result.deviceID = null;
            } else {
              _result.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
            }
            if (_cursor.isNull(_cursorIndexOfAuthToken)) {
              _result.authToken = null;
            } else {
              _result.authToken = _cursor.getString(_cursorIndexOfAuthToken);
            }
            if (_cursor.isNull(_cursorIndexOfPublicKey)) {
              _result.publicKey = null;
            } else {
              _result.publicKey = _cursor.getString(_cursorIndexOfPublicKey);
            }
            if (_cursor.isNull(_cursorIndexOfSDStatus)) {
              _result.SDStatus = null;
            } else {
              _result.SDStatus = _cursor.getString(_cursorIndexOfSDStatus);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSupportADAS);
            _result.supportADAS = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSupportDMS);
            _result.supportDMS = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfCarType)) {
              _result.carType = null;
            } else {
              _result.carType = _cursor.getString(_cursorIndexOfCarType);
            }
          } else {
            // No row has this id, so the callable returns null instead of an entity.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement must live as long as the Observable keeps re-querying, so it is released
        // only on finalize rather than after each run.
        _statement.release();
      }
    });
  }

  /**
   * The list is empty because every persisted field is a String or a boolean, which need no custom
   * type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
