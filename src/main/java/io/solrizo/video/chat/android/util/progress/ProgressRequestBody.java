/*
 * Content type and length come straight from the wrapped body. writeTo lets the wrapped body write
 * into a buffered sink layered over a forwarding sink. Each chunk the buffer passes down is
 * forwarded to the real sink, added to a running total and reported to the listener, so reports
 * follow the buffer's chunks rather than the body's own writes. The listener runs on whatever
 * thread writes the request.
 */
package io.solrizo.video.chat.android.util.progress;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports how much of it has been written, for upload progress.
 */
public class ProgressRequestBody extends RequestBody {

    public interface Listener {
        /**
         * percent runs from 0 to 100; it stays 0 when the length is unknown.
         */
        void onProgress(long bytesWritten, long contentLength, float percent);
    }

    private final RequestBody body;
    private final Listener listener;

    public ProgressRequestBody(RequestBody body, Listener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // Kept per call to writeTo, so a body written a second time counts from zero again.
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // With a total of 2000 bytes and chunks of 512, the reports are 25.6, 51.2, 76.8
                // and finally 100. A length of -1 or 0 reports 0 each time.
                listener.onProgress(written, total, total > 0 ? written * 100f / total : 0f);
            }
        });
        body.writeTo(counting);
        // Without this flush, the bytes still held in the buffer would never reach the real sink
        // or be counted.
        counting.flush();
    }
}
