/*
 * Keeps one lazily built Room database for download records and exposes its DAO.
 */
package cc.evdedor.c1.download.dataSource;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

abstract class DownloadDatabase extends RoomDatabase {

    private static volatile DownloadDatabase INSTANCE;

    public static DownloadDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (DownloadDatabase.class) {
                if (INSTANCE == null) {
                    // Checked again under the class lock so racing first calls build one instance;
                    // a schema version change without a migration drops and recreates the tables,
                    // losing stored rows.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), DownloadDatabase.class, "download_db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract DownloadPersistenceDao downloadPersistenceDao();

}
