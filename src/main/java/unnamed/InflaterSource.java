/*
 * Inflates compressed bytes from a buffered upstream with java.util.zip.Inflater into the caller's
 * buffer. Each pass feeds the upstream head segment to the inflater, inflates into the sink's tail
 * segment, then skips exactly the upstream bytes consumed. read returns once output appears, gives
 * -1 when inflation ends, and fails if upstream ends first.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterSource implements Source {
    public final RealBufferedSource upstream;
    public final Inflater inflater;
    /**
     * Bytes handed to the inflater from the upstream head but not yet skipped upstream.
     */
    public int pendingInput;
    public boolean closed;

    public InflaterSource(RealBufferedSource upstream, Inflater inflater) {
        this.upstream = upstream;
        this.inflater = inflater;
    }

    @Override
    public final Timeout timeout() {
        return this.upstream.source.timeout();
    }

    @Override
    public final void close() {
        // The closed flag makes every close after the first do nothing.
        if (!this.closed) {
            this.inflater.end();
            this.closed = true;
            this.upstream.close();
        }
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        try {
            Intrinsics.checkNotNullParameter(sink, "sink");

            while (true) {
                if (byteCount < 0) {
                    String msg = StringUtils2.concat(byteCount, "byteCount < 0: ");
                    throw new IllegalArgumentException(msg.toString());
                }

                if (this.closed) {
                    throw new IllegalStateException("closed".toString());
                }

                long bytesInflated = 0L;

                if (byteCount != 0) {
                    try {
                        Segment segment = sink.writableSegment(1);
                        // Caps the inflate length to the segment's free space; for example, limit
                        // 8000 and byteCount 1000 give min(1000, 192) = 192.
                        int writeOffset = (int) Math.min(byteCount, (long) 8192 - (long) segment.limit);
                        boolean inputNeeded = this.inflater.needsInput();

                        // Feed the inflater with the upstream buffer's head segment.
                        if (inputNeeded && !this.upstream.exhausted()) {
                            Segment head = this.upstream.bufferField.head;
                            Intrinsics.checkNotNull(head);

                            this.pendingInput = head.limit - head.pos;

                            this.inflater.setInput(head.data, head.pos, this.pendingInput);
                        }

                        int numBytesInflated = this.inflater.inflate(segment.data, segment.limit, writeOffset);
                        int pending = this.pendingInput;

                        // Drop the upstream bytes the inflater has consumed.
                        if (pending != 0) {
                            // Consumed bytes are those handed over minus those still unread: with
                            // pendingInput 100 and getRemaining 30, 70 are skipped and
                            // pendingInput drops to 30.
                            pending -= this.inflater.getRemaining();
                            this.pendingInput -= pending;
                            this.upstream.skip(pending);
                        }

                        if (numBytesInflated > 0) {
                            segment.limit += numBytesInflated;
                            sink.size += numBytesInflated;
                            bytesInflated = numBytesInflated;
                        } else if (segment.pos == segment.limit) {
                            sink.head = segment.pop();
                            SegmentPool.recycle(segment);
                        }

                    } catch (DataFormatException dataFormatException) {
                        throw new IOException(dataFormatException);
                    }
                }

                if (bytesInflated > 0) {
                    return bytesInflated;
                }

                // -1 means end of stream, both when inflation is complete and when a preset
                // dictionary would be required.
                if (this.inflater.finished() || this.inflater.needsDictionary()) {
                    return -1;
                }

                // With no output and no end of stream, an empty upstream means a truncated stream;
                // otherwise the loop goes round to feed more input.
                if (this.upstream.exhausted()) {
                    throw new EOFException("source exhausted prematurely");
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including the argument and state errors above, is rethrown
            // unchanged, so IOException and EOFException need no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
