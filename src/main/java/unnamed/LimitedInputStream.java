/*
 * Caps how many bytes can be read or skipped from a wrapped stream. It counts down a remaining
 * budget and reports end of stream once the budget reaches zero. Mark and reset save and restore
 * the budget together with the underlying position.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {

    /**
     * The budget saved by mark; -1 means no mark has been set, and reset rejects that case.
     */
    public long markedRemaining;

    public long remaining;

    public LimitedInputStream(InputStream inputStream) {
        super(inputStream);
        this.markedRemaining = -1L;
        this.remaining = 1048577L;
    }

    @Override
    public final int available() throws IOException {
        return (int) Math.min(in.available(), remaining);
    }

    @Override
    public final synchronized void mark(int i) {
        in.mark(i);
        markedRemaining = remaining;
    }

    @Override
    public final int read() throws IOException {
        // Once the budget hits zero, this returns -1 even if the wrapped stream has more data.
        if (remaining == 0) {
            return -1;
        }
        int i = in.read();
        if (i != -1) {
            remaining--;
        }
        return i;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException("Mark not supported");
        }
        if (markedRemaining == -1) {
            throw new IOException("Mark not set");
        }
        in.reset();
        remaining = markedRemaining;
    }

    @Override
    public final long skip(long n) throws IOException {
        long skipped = in.skip(Math.min(n, remaining));
        remaining -= skipped;
        return skipped;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        // The request is trimmed to the budget: with 3 bytes left and len 10, at most 3 bytes are
        // read. The int cast cannot overflow, since the minimum never exceeds len.
        int read = in.read(b, off, (int) Math.min(len, remaining));
        if (read != -1) {
            remaining -= read;
        }
        return read;
    }
}
