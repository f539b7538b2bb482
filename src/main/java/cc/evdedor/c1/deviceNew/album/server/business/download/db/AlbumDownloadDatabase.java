package cc.evdedor.c1.deviceNew.album.server.business.download.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

abstract class AlbumDownloadDatabase extends RoomDatabase {

    private static volatile AlbumDownloadDatabase INSTANCE;

    public static AlbumDownloadDatabase getDatabase(final Context context) {
        // Double-checked locking. The volatile field guarantees other threads see a fully built
        // database.
        if (INSTANCE == null) {
            synchronized (AlbumDownloadDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps no activity alive. On a schema version change
                    // without a migration, the table is dropped and all download records are lost.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AlbumDownloadDatabase.class, "album_download_db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract AlbumDownloadDao albumDownloadDao();

}
