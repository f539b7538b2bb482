package cc.evdedor.c2.business.file.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The album's download records: written, replaced by url and read back per device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileDownloadDatabaseTest {

    @Test
    public void recordReplacedByUrlAndReadPerDevice() throws Exception {
        FileDownloadDao dao = FileDownloadDatabase.Companion
                .getDatabase(RuntimeEnvironment.getApplication()).fileDownloadDao();
        String url = "http://cam/SD/Normal/F/x.TS";

        // The same url and device are written twice, with status 2 and then 4. insertOrUpdate
        // replaces the row instead of adding one, so one row holding 4 remains.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                dao.insertOrUpdate(new FileDownload[]{new FileDownload(url, "ABC", "/d", "x.TS", 2)}, cont));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                dao.insertOrUpdate(new FileDownload[]{new FileDownload(url, "ABC", "/d", "x.TS", 4)}, cont));

        // The DAO's suspend functions are called from Java through runBlocking, which passes in
        // the continuation.
        List<FileDownload> rows = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> dao.queryByDevice("ABC", cont));
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).getDownloadStatus());
        // Lookups are per url and device: the same url under another device finds nothing.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> dao.query(url, "OTHER", cont)));
    }
}
