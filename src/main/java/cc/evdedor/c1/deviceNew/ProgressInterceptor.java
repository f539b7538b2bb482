package cc.evdedor.c1.deviceNew;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor that reports the download progress (0-100) of a response body to the
 * listener added for its url. The listener is dropped once the body is read to its end or closed.
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * Static and concurrent, because listeners are added and removed on other threads than the
     * reading one. There is one listener per url, and a later add replaces the earlier one.
     */
    private static final Map<String, ProgressListener> LISTENER_MAP = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENER_MAP.put(url, listener);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The key is the full url string, so it must match the one given to addListener exactly,
        // including the query.
        String url = request.url().toString();
        ResponseBody body = response.body();
        // Responses without a body or a listener pass through unwrapped and are not counted.
        if (body == null || !LISTENER_MAP.containsKey(url)) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody responseBody;
        private BufferedSource bufferedSource;

        ProgressResponseBody(String url, ResponseBody responseBody) {
            this.url = url;
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @NonNull
        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so repeated source() calls share one count and one buffer.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private class ProgressSource extends ForwardingSource {
            private long totalBytesRead = 0;
            private int currentProgress = -1;

            ProgressSource(Source source) {
                super(source);
            }

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // contentLength is -1 when the length is unknown. Progress then stays 0 until the
                // end, which reports 100.
                long fullLength = responseBody.contentLength();
                ProgressListener listener = LISTENER_MAP.get(url);
                if (bytesRead == -1) {
                    // At the end the total is set to the full length, so the last report is 100.
                    totalBytesRead = fullLength;
                } else {
                    totalBytesRead += bytesRead;
                }
                // For example, 2500 of 10000 bytes gives (int) (100f * 2500 / 10000) = 25.
                int progress = fullLength > 0 ? (int) (100f * totalBytesRead / fullLength) : (bytesRead == -1 ? 100 : 0);
                // Reports only when the whole percent changes, not on every read.
                if (listener != null && progress != currentProgress) {
                    listener.onProgress(progress);
                }
                currentProgress = progress;
                if (bytesRead == -1) {
                    // Dropped at the end, so a later request to the same url is reported only if a
                    // listener is added again.
                    LISTENER_MAP.remove(url);
                }
                return bytesRead;
            }

            @Override
            public void close() throws IOException {
                // Removed on close too, which covers bodies closed before they are read to the
                // end.
                LISTENER_MAP.remove(url);
                super.close();
            }
        }
    }
}
