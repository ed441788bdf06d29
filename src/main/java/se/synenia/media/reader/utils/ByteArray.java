/*
 * Collects byte chunks in one array; getBytes returns a copy trimmed to the added size.
 */
package se.synenia.media.reader.utils;

import java.util.Arrays;

/** A growable byte buffer. */
public class ByteArray {
    private byte[] bytes = new byte[8192];
    private int size = 0;

    public void add(byte[] source, int count) {
        if (size + count > bytes.length) {
            // Doubling alone may not fit a large chunk: 8000 used plus 20000 needs 28000, not
            // 16384.
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, size + count));
        }
        System.arraycopy(source, 0, bytes, size, count);
        size += count;
    }

    public byte[] getBytes() {
        return Arrays.copyOf(bytes, size);
    }
}
