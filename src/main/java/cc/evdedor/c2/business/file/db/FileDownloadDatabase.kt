/*
 * Provides one process-wide Room database for the download records and exposes its DAO. Callers
 * get it through getDatabase, which builds it on the first call.
 */
package cc.evdedor.c2.business.file.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [FileDownload::class], version = 1,exportSchema = false)
abstract class FileDownloadDatabase: RoomDatabase() {

    abstract fun fileDownloadDao(): FileDownloadDao

    companion object {
        private const val DB_NAME = "file_download_db"
        @Volatile
        private var INSTANCE: FileDownloadDatabase? = null

        @Synchronized
        public fun getDatabase(context: Context): FileDownloadDatabase {
            if (INSTANCE == null) {
                // fallbackToDestructiveMigration drops and recreates the tables when the schema
                // version changes without a migration, and the stored records are lost.
                INSTANCE = Room.databaseBuilder(
                    context.applicationContext,
                    FileDownloadDatabase::class.java,
                    DB_NAME
                ).fallbackToDestructiveMigration()
                    .build()
            }
            return INSTANCE!!
        }
    }

}
