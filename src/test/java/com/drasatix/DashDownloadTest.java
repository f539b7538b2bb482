/*
 * Tests downloads made with Dash against a local MockWebServer, and the records Dash keeps in its
 * repository. Each test builds a task for a server URL and a folder in the cache directory, starts
 * it, and waits until its listener reports complete or error. It then checks the file, the
 * temporary .temp file and the stored record. setUp clears the process-wide repository and creates
 * a new one for each test's application.
 */
package com.drasatix;

import static org.junit.Assert.assertArrayEquals;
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
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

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
        // Each test's files go to the downloads folder under the application's cache directory.
        dir = new File(app.getCacheDir(), "downloads");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fileLandsInFolderAndRecordReadsBack() throws Exception {
        server.enqueue(new MockResponse().setBody("dashcam clip"));
        String url = server.url("/files/clip.mp4").toString();
        AtomicReference<String> result = new AtomicReference<>();
        Dash.Task task = new Dash.Task.Builder(url).setDestinationFilesDir(dir.getPath()).build()
                .setOnDownloadListener(listener(result));

        long id = task.start();
        StandIns.await(() -> result.get() != null); // listeners run on the main looper

        // The body "dashcam clip" is 12 bytes, which is why downloaded and total size are both 12,
        // and status 3 is what a finished task reads back with.
        assertEquals("complete", result.get());
        File file = new File(dir, "clip.mp4");
        assertEquals("dashcam clip", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The download is written to clip.mp4.temp first, and that file must be gone once clip.mp4
        // is complete.
        assertFalse(new File(dir, "clip.mp4.temp").exists());
        Record record = repository.getTaskRecord(id);
        assertNotNull(record);
        assertEquals(url, record.getSource());
        assertEquals(3, record.getStatus());
        assertEquals(12, record.getDownloadedSize());
        assertEquals(12, record.getTotalSize());
        assertEquals(dir.getPath(), record.getDestinationDirectory());
        assertEquals("clip.mp4", record.getFileName());
        List<Record> all = repository.getAllTaskRecords();
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId());
    }

    @Test
    public void notFoundIsReportedAsServerError() throws Exception {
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
        // A 404 response must reach onError as a server error that carries the HTTP code, leave no
        // file, and store status 5.
        assertTrue(error.get().isServerError());
        assertEquals(404, error.get().getResponseCode());
        assertFalse(new File(dir, "gone.mp4").exists());
        assertEquals(5, repository.getTaskRecord(id).getStatus());
    }

    /** Paused and resumed before the worker reads the pause: one worker goes on from the bytes it has. */
    @Test
    public void pausedAndResumedAtOnceDownloadsOnce() throws Exception {
        // 64 KiB of bytes from a seeded Random, so the clip is the same in every run and can be
        // compared byte for byte.
        byte[] clip = new byte[64 * 1024];
        new Random(1).nextBytes(clip);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range"); // bytes=<from>-
                // A Range header of the form bytes=<from>- has its number between the 6-character
                // prefix and the trailing dash; for "bytes=8192-" that is 8192, and the answer is
                // 206 with the rest of the clip from there.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
                // Throttled to 8192 bytes per 100 ms, the 64 KiB clip takes about 800 ms, which
                // leaves time to pause while it is still arriving.
                return new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(clip, from, clip.length - from))
                        .throttleBody(8192, 100, TimeUnit.MILLISECONDS);
            }
        });
        AtomicReference<String> result = new AtomicReference<>();
        Dash.Task task = new Dash.Task.Builder(server.url("/files/clip.mp4").toString())
                .setDestinationFilesDir(dir.getPath()).build().setOnDownloadListener(listener(result));

        long id = task.start();
        // Waiting until the temp file has bytes makes the pause land in the middle of the
        // download.
        StandIns.await(() -> new File(dir, "clip.mp4.temp").length() > 0);
        Dash.INSTANCE.getScheduler().pause(id);
        Dash.INSTANCE.getScheduler().resume(id);
        StandIns.await(() -> result.get() != null);
        long settled = System.currentTimeMillis() + 1500; // a second worker would end meanwhile
        StandIns.await(() -> System.currentTimeMillis() > settled);

        assertEquals("complete", result.get());
        // Matching bytes prove that the resumed download neither repeated nor skipped a range.
        assertArrayEquals(clip, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
        assertEquals(3, repository.getTaskRecord(id).getStatus());
    }

    /**
     * The listener records "complete" or "error", so waits can end on whichever outcome comes
     * first.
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
