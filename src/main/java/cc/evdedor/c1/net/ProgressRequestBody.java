package cc.evdedor.c1.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written so far to a listener, once per chunk.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener listener;

    /**
     * @param listener may be null, then nothing is reported
     */
    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write. An unknown length is -1, so done is then never true.
        final long contentLength = contentLength();
        // The counter lives in this sink, so a request written again starts from 0.
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counted only after the write returns, so a failing chunk is not reported.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgressUpdate(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        });
        requestBody.writeTo(progressSink);
        // The flush is needed: the buffer would otherwise hold back the last bytes, and the final
        // report with done true would never fire.
        progressSink.flush();
    }

    public interface ProgressListener {
        /**
         * Called on the thread that writes the request.
         *
         * @param done true once bytesRead reaches contentLength
         */
        void onProgressUpdate(long bytesRead, long contentLength, boolean done);
    }
}
