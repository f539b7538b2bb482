/*
 * Exposes stored download records through a ContentProvider by turning each insert, query and
 * delete call into a RecordDao call. onCreate must run first, because it builds the database that
 * every other method reaches through repository.
 */
package com.drasatix

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.room.Room
import androidx.room.RoomDatabase

class DownloadsProvider : ContentProvider() {

    /**
     * This is assigned only in onCreate, so any call made before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: RecordDatabase

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // A null ContentValues stores nothing, but the caller still gets the same uri back. The
        // keys must match Record's column names, and an existing row with the same id is replaced.
        values?.let { values ->
            repository.recordDao().insertOrUpdate(
                Record(values.getAsLong("id"),
                    values.getAsString("source"),
                    values.getAsLong("downloaded_size"),
                    values.getAsLong("total_size"),
                    values.getAsInteger("status"),
                    values.getAsString("destination_directory"),
                    values.getAsString("file_name")))
        }
        return uri
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // The row is chosen only by the id query parameter; for example, a uri ending in ?id=5
        // deletes record 5. The selection and selectionArgs parameters are not read. Returns the
        // number of rows deleted.
        return repository.recordDao().delete(uri.getQueryParameter("id")!!)
    }

    override fun getType(uri: Uri): String =
        TODO("Implement this to handle requests for the MIME type of the data" +
                "at the given URI")

    override fun onCreate(): Boolean {
        // Opens the database named "records", creating it on first use. Main-thread queries are
        // allowed so the DAO can run on whatever thread the provider call arrives on.
        repository = Room.databaseBuilder(requireNotNull(context),
            RecordDatabase::class.java, "records"
        ).allowMainThreadQueries()
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE).build()
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // With an id query parameter, only that record is returned; otherwise every record is
        // returned. The projection, selection and sortOrder parameters are ignored.
        return uri.getQueryParameter("id")?.let {
            repository.recordDao().select(it)
        } ?: let {
            repository.recordDao().selectAll()
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<out String>?): Int {
        TODO("Implement this to handle requests to update one or more rows.")
    }
}
