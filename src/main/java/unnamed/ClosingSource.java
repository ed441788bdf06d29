/*
 * Wraps a response body source so that every chunk read is also copied into a cache sink, and ends
 * the caching according to how reading stops. The closed flag guards both outcomes. End of stream
 * closes the cache sink, while an I/O failure or an unsuccessful drain on close calls the
 * callback's abort, each at most once.
 */
package unnamed;

import java.io.IOException;

public final class ClosingSource implements StreamSource {
    public final ClosingCallback callback;
    public boolean closed;
    public final CacheBodySink sink;
    public final ResponseBodySource source;

    public ClosingSource(ResponseBodySource responseBodySource, ClosingCallback closingCallback, CacheBodySink cacheBodySink) {
        this.source = responseBodySource;
        this.callback = closingCallback;
        this.sink = cacheBodySink;
    }

    @Override
    public final IoTimeout timeout() {
        return this.source.timeout();
    }

    @Override
    public final void close() throws IOException {
        if (!this.closed) {
            // On close, this wrapper is passed to skipAll. If that does not report success,
            // caching is abandoned before the underlying source closes.
            boolean discarded = false;
            // only I/O failures count as "not discarded"
            try {
                discarded = IoUtils.skipAll(this, 100);
            } catch (Exception e) {
                if (!(e instanceof IOException)) {
                    throw e;
                }
            }
            if (!discarded) {
                this.closed = true;
                this.callback.abort();
            }
        }
        // Reached whether or not the flag was already set, so closing twice still closes the
        // underlying source each time.
        this.source.close();
    }

    @Override
    public final long read(DataBuffer sink, long byteCount) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        long read;
        try {
            read = this.source.read(sink, byteCount);
        } catch (Exception e) {
            // I/O failures abort the callback before being rethrown
            if (e instanceof IOException && !this.closed) {
                this.closed = true;
                this.callback.abort();
            }
            throw e;
        }
        CacheBodySink bodySink = this.sink;
        // A -1 result means end of stream. The cache sink is closed once, and later -1 results
        // only return.
        if (read == -1) {
            if (!this.closed) {
                this.closed = true;
                bodySink.close();
            }
            return -1L;
        }
        // The new bytes sit at the end of the sink, so copying starts at size minus read. With 10
        // bytes buffered before and 4 read, size is 14 and bytes 10 to 13 are copied.
        sink.copyTo(bodySink.buffer, sink.size - read, read);
        bodySink.emitCompleteSegments();
        return read;
    }
}
