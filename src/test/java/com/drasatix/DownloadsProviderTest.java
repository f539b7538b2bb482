package com.drasatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Dash's repository writes each task's record through the manifest's DownloadsProvider
 * (content://cc.evdedor.c1.provider) and reads it back; a later write under the same id replaces it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadsProviderTest {

    @Test
    public void recordStoredUpdatedAndRead() {
        Dash.Repository repository = new Dash.Repository(RuntimeEnvironment.getApplication());
        // Nothing has been written under id 7 yet, so the read gives null.
        assertNull(repository.getTaskRecord(7));

        repository.insert(new Record(7, "http://127.0.0.1/a.mp4", 0, 2048, 1, "/sdcard/dash", "a.mp4"));
        // The same id 7 again, with 1024 bytes and status 2, so the asserts below show whether
        // this write replaced the first one.
        repository.insert(new Record(7, "http://127.0.0.1/a.mp4", 1024, 2048, 2, "/sdcard/dash", "a.mp4"));

        Record record = repository.getTaskRecord(7);
        assertEquals("http://127.0.0.1/a.mp4", record.getSource());
        assertEquals(1024, record.getDownloadedSize());
        assertEquals(2048, record.getTotalSize());
        assertEquals(2, record.getStatus());
        assertEquals("/sdcard/dash", record.getDestinationDirectory());
        assertEquals("a.mp4", record.getFileName());
        List<Record> all = repository.getAllTaskRecords();
        // Both inserts used id 7, so there is one record, not two.
        assertEquals(1, all.size());
    }
}
