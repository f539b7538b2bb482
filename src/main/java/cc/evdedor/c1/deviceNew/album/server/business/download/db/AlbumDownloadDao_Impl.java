package cc.evdedor.c1.deviceNew.album.server.business.download.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlbumDownloadDao_Impl implements AlbumDownloadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AlbumDownload> __insertionAdapterOfAlbumDownload;

  public AlbumDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlbumDownload = new EntityInsertionAdapter<AlbumDownload>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row with the same (url, deviceId) and inserts the new one, so
        // each pair has at most one record.
        return "INSERT OR REPLACE INTO `album_download` (`url`,`deviceId`,`dir`,`filename`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlbumDownload value) {
        // Nulls must be bound explicitly. Column indexes 1 to 5 follow the column order in the
        // INSERT above.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        if (value.dir == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.dir);
        }
        if (value.filename == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.filename);
        }
        // status is a primitive int and is always bound as a number.
        stmt.bindLong(5, value.status);
      }
    };
  }

  @Override
  public Completable insertOrUpdate(final AlbumDownload... albumDownloads) {
    // Nothing runs until subscription. The write then happens on the subscribing thread.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The batch is all or nothing. If any row throws, endTransaction runs without
        // setTransactionSuccessful and every row is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAlbumDownload.insert(albumDownloads);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
