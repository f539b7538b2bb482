package cc.evdedor.c1.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Upload progress as ProgressRequestBody reports it while the body is written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressRequestBodyTest {

    @Test
    public void progressGrowsToContentLengthAndEndsDone() throws Exception {
        // 20000 bytes is more than one 8192-byte Okio segment, so it is written in three pieces:
        // 8192, 8192 and 3616.
        byte[] content = new byte[20000];
        List<long[]> updates = new ArrayList<>();
        // Each update is kept as {bytesRead, contentLength, done as 1 or 0}.
        ProgressRequestBody body = new ProgressRequestBody(
                RequestBody.create(MediaType.parse("application/octet-stream"), content),
                (bytesRead, contentLength, done) -> updates.add(new long[]{bytesRead, contentLength, done ? 1 : 0}));

        Buffer sink = new Buffer();
        body.writeTo(sink);

        assertEquals(content.length, sink.size());
        // Okio hands the body on in segments, so there is an update before the end.
        assertTrue(updates.size() > 1);
        // The first update is not yet done.
        assertEquals(0, updates.get(0)[2]);
        long[] last = updates.get(updates.size() - 1);
        // The last update reports every byte of the full length with done set.
        assertEquals(content.length, last[0]);
        assertEquals(content.length, last[1]);
        assertEquals(1, last[2]);
    }
}
