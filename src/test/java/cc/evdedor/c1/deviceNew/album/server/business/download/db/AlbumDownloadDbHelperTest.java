package cc.evdedor.c1.deviceNew.album.server.business.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import cc.evdedor.c1.deviceNew.album.server.business.download.AlbumFileDownloadStatusCode;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumDownloadDbHelperTest {

    /** A file's record follows its download: one row per url and device, holding the last status. */
    @Test
    public void recordIsUpdatedPerUrlAndDevice() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://device/albums/adas_video/a.mp4";
        // Each write is awaited before the next one starts, so the rows change in a fixed order.
        // The io scheduler keeps the calls off the test's thread.
        AlbumDownloadDbHelper.insertOrUpdate(app, new AlbumDownload(url, "dev1", "/d", "a.mp4", AlbumFileDownloadStatusCode.downloading)).subscribeOn(Schedulers.io()).blockingAwait();
        AlbumDownloadDbHelper.insertOrUpdate(app, new AlbumDownload(url, "dev1", "/d", "a.mp4", AlbumFileDownloadStatusCode.downloadFinish)).subscribeOn(Schedulers.io()).blockingAwait();
        // The same url on dev2 must make a second row, not overwrite dev1's, since rows are kept
        // per url and device.
        AlbumDownloadDbHelper.insertOrUpdate(app, new AlbumDownload(url, "dev2", "/d", "a.mp4", AlbumFileDownloadStatusCode.downloadFail)).subscribeOn(Schedulers.io()).blockingAwait();

        // ORDER BY deviceId puts dev1 first, which the index-based asserts depend on.
        Cursor cursor = AlbumDownloadDatabase.getDatabase(app).getOpenHelper().getReadableDatabase()
                .query("SELECT deviceId, status FROM album_download WHERE url = ? ORDER BY deviceId", new Object[]{url});
        try {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // dev1 holds its last status, downloadFinish, not the downloading it started with.
            assertEquals(AlbumFileDownloadStatusCode.downloadFinish, cursor.getInt(1));
            assertTrue(cursor.moveToNext());
            assertEquals(AlbumFileDownloadStatusCode.downloadFail, cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }
}
