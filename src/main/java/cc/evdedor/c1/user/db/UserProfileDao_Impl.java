package cc.evdedor.c1.user.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cc.evdedor.c1.user.bean.net.UserProfile;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of UserProfileDao. Column order and names here must stay in step with
 * UserProfile and the UserProfile table.
 */
public final class UserProfileDao_Impl implements UserProfileDao {
  /**
   * Every query and transaction of this DAO goes through this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert call.
   */
  private final EntityInsertionAdapter<UserProfile> __insertionAdapterOfUserProfile;

  public UserProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserProfile = new EntityInsertionAdapter<UserProfile>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row with the same user_id first, so every column is overwritten,
        // nulls included.
        return "INSERT OR REPLACE INTO `UserProfile` (`_type`,`city`,`country`,`created_time`,`email`,`fullname`,`headimgurl`,`kin_phone1`,`kin_phone2`,`login_times`,`motto`,`nickname`,`phone`,`province`,`sex`,`updated_time`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        // Null is bound explicitly rather than skipped, so no index keeps a value from an earlier
        // profile of the same insert.
        if (value._type == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value._type);
        }
        if (value.city == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.city);
        }
        if (value.country == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.country);
        }
        if (value.created_time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.created_time);
        }
        if (value.email == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.email);
        }
        if (value.fullname == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fullname);
        }
        if (value.headimgurl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.headimgurl);
        }
        if (value.kin_phone1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.kin_phone1);
        }
        if (value.kin_phone2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.kin_phone2);
        }
        // login_times, sex and user_id are primitive ints, bound with no null check.
        stmt.bindLong(10, value.login_times);
        if (value.motto == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.motto);
        }
        if (value.nickname == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.nickname);
        }
        if (value.phone == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.phone);
        }
        if (value.province == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.province);
        }
        stmt.bindLong(15, value.sex);
        if (value.updated_time == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.updated_time);
        }
        // user_id is the key that decides which row REPLACE overwrites.
        stmt.bindLong(17, value.user_id);
      }
    };
  }

  @Override
  public Completable insert(final UserProfile... userProfiles) {
    // Nothing is written until subscription; the work runs on the subscribing thread.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All profiles of one call share this transaction; an exception rolls back every one of
        // them.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserProfile.insert(userProfiles);
          // Without this mark, endTransaction below rolls the inserts back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs also when insert throws, so no transaction is left open.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Observable<UserProfile> query(final int userId) {
    final String _sql = "SELECT * FROM UserProfile WHERE user_id = ?";
    // Held for the observable's whole life and released only in finalize below, not after each
    // run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once; every rerun uses this userId.
    _statement.bindLong(_argIndex, userId);
    // Watches the UserProfile table and runs the query again whenever it changes.
    return RxRoom.createObservable(__db, false, new String[]{"UserProfile"}, new Callable<UserProfile>() {
      @Override
      public UserProfile call() throws Exception {
        // Runs on subscription and again after each change to UserProfile, reusing the bound
        // statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so their order in the table does not matter; a missing one
          // throws.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_type");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfHeadimgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "headimgurl");
          final int _cursorIndexOfKinPhone1 = CursorUtil.getColumnIndexOrThrow(_cursor, "kin_phone1");
          final int _cursorIndexOfKinPhone2 = CursorUtil.getColumnIndexOrThrow(_cursor, "kin_phone2");
          final int _cursorIndexOfLoginTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "login_times");
          final int _cursorIndexOfMotto = CursorUtil.getColumnIndexOrThrow(_cursor, "motto");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_time");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final UserProfile _result;
          // Only the first row is read; user_id is the key, so there is no second one.
          if(_cursor.moveToFirst()) {
            _result = new UserProfile();
            // Nullable text columns keep SQL NULL as Java null.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _result._type = null;
            } else {
              _result._type = _cursor.getString(_cursorIndexOfType);
            }
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _result.city = null;
            } else {
              _result.city = _cursor.getString(_cursorIndexOfCity);
            }
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _result.country = null;
            } else {
              _result.country = _cursor.getString(_cursorIndexOfCountry);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
              _result.created_time = null;
            } else {
              _result.created_time = _cursor.getString(_cursorIndexOfCreatedTime);
            }
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _result.email = null;
            } else {
              _result.email = _cursor.getString(_cursorIndexOfEmail);
            }
            if (_cursor.isNull(_cursorIndexOfFullname)) {
              _result.fullname = null;
            } else {
              _result.fullname = _cursor.getString(_cursorIndexOfFullname);
            }
            if (_cursor.isNull(_cursorIndexOfHeadimgurl)) {
              _result.headimgurl = null;
            } else {
              _result.headimgurl = _cursor.getString(_cursorIndexOfHeadimgurl);
            }
            if (_cursor.isNull(_cursorIndexOfKinPhone1)) {
              _result.kin_phone1 = null;
            } else {
              _result.kin_phone1 = _cursor.getString(_cursorIndexOfKinPhone1);
            }
            if (_cursor.isNull(_cursorIndexOfKinPhone2)) {
              _result.kin_phone2 = null;
            } else {
              _result.kin_phone2 = _cursor.getString(_cursorIndexOfKinPhone2);
            }
            // NOT NULL column, read straight into a primitive int.
            _result.login_times = _cursor.getInt(_cursorIndexOfLoginTimes);
            if (_cursor.isNull(_cursorIndexOfMotto)) {
              _result.motto = null;
            } else {
              _result.motto = _cursor.getString(_cursorIndexOfMotto);
            }
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _result.nickname = null;
            } else {
              _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            }
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _result.phone = null;
            } else {
              _result.phone = _cursor.getString(_cursorIndexOfPhone);
            }
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _result.province = null;
            } else {
              _result.province = _cursor.getString(_cursorIndexOfProvince);
            }
            _result.sex = _cursor.getInt(_cursorIndexOfSex);
            if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
              _result.updated_time = null;
            } else {
              _result.updated_time = _cursor.getString(_cursorIndexOfUpdatedTime);
            }
            _result.user_id = _cursor.getInt(_cursorIndexOfUserId);
          } else {
            // No row for this user_id: the result is null.
            _result = null;
          }
          return _result;
        } finally {
          // Closed after every run so no cursor outlives it.
          _cursor.close();
        }
      }

      // The statement serves every rerun, so it is released only when this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public UserProfile queryObject(final int userId) {
    final String _sql = "SELECT * FROM UserProfile WHERE user_id = ?";
    // Taken from Room's statement pool; given back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Room checks that no suspending transaction is in progress before this blocking read.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; Room throws on the main thread unless main-thread queries were
    // allowed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Found by name as in query above; a missing column throws.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_type");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
      final int _cursorIndexOfHeadimgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "headimgurl");
      final int _cursorIndexOfKinPhone1 = CursorUtil.getColumnIndexOrThrow(_cursor, "kin_phone1");
      final int _cursorIndexOfKinPhone2 = CursorUtil.getColumnIndexOrThrow(_cursor, "kin_phone2");
      final int _cursorIndexOfLoginTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "login_times");
      final int _cursorIndexOfMotto = CursorUtil.getColumnIndexOrThrow(_cursor, "motto");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_time");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final UserProfile _result;
      // Only the first row is read; user_id is the key, so there is no second one.
      if(_cursor.moveToFirst()) {
        _result = new UserProfile();
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result._type = null;
        } else {
          _result._type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.city = null;
        } else {
          _result.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.country = null;
        } else {
          _result.country = _cursor.getString(_cursorIndexOfCountry);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _result.created_time = null;
        } else {
          _result.created_time = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _result.fullname = null;
        } else {
          _result.fullname = _cursor.getString(_cursorIndexOfFullname);
        }
        if (_cursor.isNull(_cursorIndexOfHeadimgurl)) {
          _result.headimgurl = null;
        } else {
          _result.headimgurl = _cursor.getString(_cursorIndexOfHeadimgurl);
        }
        if (_cursor.isNull(_cursorIndexOfKinPhone1)) {
          _result.kin_phone1 = null;
        } else {
          _result.kin_phone1 = _cursor.getString(_cursorIndexOfKinPhone1);
        }
        if (_cursor.isNull(_cursorIndexOfKinPhone2)) {
          _result.kin_phone2 = null;
        } else {
          _result.kin_phone2 = _cursor.getString(_cursorIndexOfKinPhone2);
        }
        // NOT NULL column, read straight into a primitive int.
        _result.login_times = _cursor.getInt(_cursorIndexOfLoginTimes);
        if (_cursor.isNull(_cursorIndexOfMotto)) {
          _result.motto = null;
        } else {
          _result.motto = _cursor.getString(_cursorIndexOfMotto);
        }
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _result.nickname = null;
        } else {
          _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        }
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _result.phone = null;
        } else {
          _result.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _result.province = null;
        } else {
          _result.province = _cursor.getString(_cursorIndexOfProvince);
        }
        _result.sex = _cursor.getInt(_cursorIndexOfSex);
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _result.updated_time = null;
        } else {
          _result.updated_time = _cursor.getString(_cursorIndexOfUpdatedTime);
        }
        _result.user_id = _cursor.getInt(_cursorIndexOfUserId);
      } else {
        // No row for this user_id: null.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled statement are released on every path, also when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * None needed: every column maps to a String or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
