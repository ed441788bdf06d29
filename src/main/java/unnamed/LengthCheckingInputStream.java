package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an {@link java.io.InputStream} and counts the bytes read through it,
 * failing at end of stream when fewer than the expected number were read.
 */
public final class LengthCheckingInputStream extends FilterInputStream {

    /**
     * The number of bytes read from the stream
     */
    public int bytesRead;

    /**
     * The number of bytes expected to be in the stream
     */
    public final long expectedLength;

    public LengthCheckingInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    @Override
    public final synchronized int available() throws IOException {
        // Reports at least the bytes still expected, even when the wrapped stream has fewer ready.
        // Example: expected 100, read 40, in.available() 10 gives 60.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    public final void onBytesRead(int bytesRead) throws IOException {
        // A negative value marks end of stream. Reading more than expected is not an error.
        if (bytesRead >= 0) {
            this.bytesRead += bytesRead;
        } else if (expectedLength - this.bytesRead > 0) {
            throw new IOException("Failed to read all expected data, expected: " + expectedLength
                    + ", but read: " + this.bytesRead);
        }
    }

    @Override
    public final synchronized int read() throws IOException {
        int read = super.read();
        // A single-byte read counts as 1, or as end of stream.
        onBytesRead(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public final int read(byte[] b) throws IOException {
        // Delegates so the bytes are counted only once.
        return read(b, 0, b.length);
    }

    @Override
    public final synchronized int read(byte[] b, int off, int len) throws IOException {
        int actual = super.read(b, off, len);
        onBytesRead(actual);
        return actual;
    }
}
