package com.drasatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cc.evdedor.c1.StandIns;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Downloads through Dash, with the records going through the manifest's DownloadsProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashDownloadTest {
    /**
     * Each test gets its own server, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Dash.Repository repository;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The repository is process-wide; each test has a new application.
        Dash.Repository.Companion.setRepository(null);
        repository = Dash.Repository.Companion.create(app);
        // Downloads go to a folder in this application's cache dir.
        dir = new File(app.getCacheDir(), "downloads");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fileLandsInFolderAndRecordReadsBack() throws Exception {
        // The body is 12 bytes, which is the downloaded and total size the record must hold.
        server.enqueue(new MockResponse().setBody("dashcam clip"));
        String url = server.url("/files/clip.mp4").toString();
        AtomicReference<String> result = new AtomicReference<>();
        Dash.Task task = new Dash.Task.Builder(url).setDestinationFilesDir(dir.getPath()).build()
                .setOnDownloadListener(listener(result));

        long id = task.start();
        StandIns.await(() -> result.get() != null); // listeners run on the main looper

        assertEquals("complete", result.get());
        File file = new File(dir, "clip.mp4");
        assertEquals("dashcam clip", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // No ".temp" file may remain once the download completes.
        assertFalse(new File(dir, "clip.mp4.temp").exists());
        Record record = repository.getTaskRecord(id);
        assertNotNull(record);
        assertEquals(url, record.getSource());
        // The record's status after this completed download is pinned to 3; the failed download
        // below pins 5.
        assertEquals(3, record.getStatus());
        assertEquals(12, record.getDownloadedSize());
        assertEquals(12, record.getTotalSize());
        assertEquals(dir.getPath(), record.getDestinationDirectory());
        assertEquals("clip.mp4", record.getFileName());
        List<Record> all = repository.getAllTaskRecords();
        // Only this download is listed: the repository is reset in setUp for a new application.
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId());
    }

    @Test
    public void notFoundIsReportedAsServerError() throws Exception {
        // A 404 with no body must end as a server error, not as a completed download.
        server.enqueue(new MockResponse().setResponseCode(404));
        AtomicReference<Error> error = new AtomicReference<>();
        AtomicReference<String> result = new AtomicReference<>();
        Dash.Task task = new Dash.Task.Builder(server.url("/files/gone.mp4").toString())
                .setDestinationFilesDir(dir.getPath()).build()
                .setOnDownloadListener(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        result.set("complete");
                    }

                    @Override
                    public void onError(Error e) {
                        error.set(e);
                        result.set("error");
                    }
                });

        long id = task.start();
        StandIns.await(() -> result.get() != null);

        assertEquals("error", result.get());
        assertTrue(error.get().isServerError());
        assertEquals(404, error.get().getResponseCode());
        // A failed download leaves no file under the destination name.
        assertFalse(new File(dir, "gone.mp4").exists());
        assertEquals(5, repository.getTaskRecord(id).getStatus());
    }

    /**
     * Records only the outcome; the error passed to onError is dropped.
     */
    private static OnDownloadListener listener(AtomicReference<String> result) {
        return new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                result.set("complete");
            }

            @Override
            public void onError(Error error) {
                result.set("error");
            }
        };
    }
}
