package cc.evdedor.c1.deviceNew;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;

public class ProgressInterceptorTest {

    /** An album image load reports its progress to the listener of its url, ending at 100. */
    @Test
    public void reportsProgressOfTheListenedUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 64 KiB body; the whole length must come through the interceptor.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])));
        server.start();
        try {
            String url = server.url("/albums/a.jpg").toString();
            List<Integer> progress = new ArrayList<>();
            // The listener is registered for this exact url string.
            ProgressInterceptor.addListener(url, progress::add);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ProgressInterceptor()).build();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(64 * 1024, response.body().bytes().length);
            }
            assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
            // Each report must be strictly above the one before, so a repeated percentage fails.
            for (int i = 1; i < progress.size(); i++) {
                assertEquals(true, progress.get(i) > progress.get(i - 1));
            }
        } finally {
            server.shutdown();
        }
    }
}
