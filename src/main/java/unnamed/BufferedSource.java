/*
 * Declares a byte source, backed by a segment buffer, that can be read as a channel, as an
 * InputStream, or through typed reads of bytes, numbers, strings and lines.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends ReadSource, ReadableByteChannel {
    SegmentBuffer buffer();

    InputStream inputStream();

    long readAll(SegmentBuffer sink);

    byte readByte() throws EOFException;

    ImmutableBytes readByteString(long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    String readString(Charset charset);

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8Line() throws EOFException;

    /**
     * require is declared to throw EOFException, while request below answers with a boolean.
     */
    void require(long byteCount) throws EOFException;

    short readShort() throws EOFException;

    int readInt() throws EOFException;

    boolean request(long byteCount);

    void skip(long byteCount) throws EOFException;

    /**
     * peek and select give look-ahead and option matching on top of the plain reads.
     */
    PeekSource peek();

    int select(ArrayBackedList options);
}
