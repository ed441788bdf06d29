/*
 * Reads a single entry from a ring-buffer file. It starts 4 bytes past the entry's start and wraps
 * through the file until the entry's byte count is used up.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class QueueInputStream extends InputStream {
    public final QueueFile file;
    public int position;
    public int remaining;

    public QueueInputStream(QueueFile file, MutableTextRange entry) {
        this.file = file;
        // Skips 4 bytes at the entry start; wrapPosition keeps the offset inside the ring.
        this.position = file.wrapPosition(entry.start + 4);
        // end serves as the count of bytes left to read.
        this.remaining = entry.end;
    }

    @Override public final int read(byte[] buffer, int offset, int count) throws IOException {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        if ((offset | count) < 0 || count > buffer.length - offset) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (remaining <= 0) return -1;
        // Clamps to what is left. Example: with 10 bytes left, a request for 16 returns 10, and
        // the next call returns -1.
        if (count > remaining) count = remaining;
        file.ringRead(position, offset, buffer, count);
        position = file.wrapPosition(position + count);
        remaining -= count;
        return count;
    }

    @Override public final int read() throws IOException {
        if (remaining == 0) return -1;
        QueueFile queueFile = file;
        // Seeks before every byte because position tracks this stream, not the file pointer.
        queueFile.raf.seek(position);
        int b = queueFile.raf.read();
        position = file.wrapPosition(position + 1);
        remaining--;
        return b;
    }
}
