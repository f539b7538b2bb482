/*
 * Declares the Room database holding device, device version, version hint, device file and album
 * file tables, with one DAO accessor per table group. Callers get an instance from buildDatabase
 * and then fetch DAOs from it.
 */
package cc.evdedor.c1.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import cc.evdedor.c1.album.AlbumFileDao
import cc.evdedor.c1.album.AlbumFileEntity
import cc.evdedor.c1.device.data.DeviceDao
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.data.DeviceFileDao
import cc.evdedor.c1.device.data.DeviceFileEntity
import cc.evdedor.c1.device.data.DeviceVersion
import cc.evdedor.c1.device.data.DeviceVersionDao
import cc.evdedor.c1.device.data.DeviceVersionHint
import cc.evdedor.c1.device.data.DeviceVersionHintDao

@Database(
    entities = [DeviceEntity::class, DeviceVersion::class, DeviceVersionHint::class, DeviceFileEntity::class, AlbumFileEntity::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun deviceDao(): DeviceDao
    abstract fun deviceVersionDao(): DeviceVersionDao
    abstract fun deviceVersionHintDao(): DeviceVersionHintDao
    abstract fun deviceFileDao(): DeviceFileDao
    abstract fun albumFileDao(): AlbumFileDao

    companion object {
        private const val databaseName = "evdedor-db"

        /**
         * Each call builds a new instance. With the destructive fallback, a schema version change
         * that has no migration drops and recreates the tables, so stored rows are lost.
         */
        fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, databaseName)
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
