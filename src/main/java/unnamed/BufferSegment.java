/*
 * A fixed-size byte chunk that is also a node in a circular doubly linked list, with pos and limit
 * bounding its unread bytes inside data. pop and push unlink and link nodes, share makes a second
 * segment over the same array, and writeTo moves bytes from this segment to the end of another.
 * The owner and shared flags decide whether a segment's array may be written to or compacted.
 */
package unnamed;

public final class BufferSegment {
    public BufferSegment next;
    public final boolean owner;
    public BufferSegment prev;

    public int pos;
    public boolean shared;

    public int limit;
    public final byte[] data;

    public BufferSegment() {
        // A new segment owns its own 8192-byte array and starts empty, with pos and limit both 0.
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public BufferSegment(byte[] data, int i, int i2, boolean z, boolean z2) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.pos = i;
        this.limit = i2;
        this.shared = z;
        this.owner = z2;
    }

    /**
     * Unlinks this segment and returns its successor. Both prev and next must be set, or
     * checkNotNull throws.
     */
    public final BufferSegment pop() {
        BufferSegment bufferSegment = this.next;
        // A lone segment links to itself, so popping it returns null rather than itself.
        if (bufferSegment == this) {
            bufferSegment = null;
        }
        BufferSegment bufferSegment2 = this.prev;
        Intrinsics.checkNotNull(bufferSegment2);
        bufferSegment2.next = this.next;
        BufferSegment bufferSegment3 = this.next;
        Intrinsics.checkNotNull(bufferSegment3);
        bufferSegment3.prev = this.prev;
        this.next = null;
        this.prev = null;
        return bufferSegment;
    }

    public final void push(BufferSegment segment) {
        Intrinsics.checkNotNullParameter(segment, "segment");
        // Inserts the given segment directly after this one. this.next must be non-null, so this
        // segment must already be in a list.
        segment.prev = this;
        segment.next = this.next;
        BufferSegment bufferSegment = this.next;
        Intrinsics.checkNotNull(bufferSegment);
        bufferSegment.prev = segment;
        this.next = segment;
    }

    public final BufferSegment share() {
        // Both segments now view the same bytes. The new one is a shared non-owner, and this one
        // is marked shared so writeTo will not compact it underneath the copy.
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true, false);
    }

    public final void writeTo(BufferSegment sink, int i) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        byte[] bArr = sink.data;
        if (!sink.owner) {
            throw new IllegalStateException("only owner can write");
        }
        int i2 = sink.limit;
        // Shift the sink's unread bytes to the front when the write would not fit.
        if (i2 + i > 8192) {
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            int i3 = sink.pos;
            // Compaction helps only if the unread bytes plus the new ones fit. For example, with
            // pos 3000, limit 7000 and i 2000, the sum 9000 is over 8192, but 9000 - 3000 = 6000
            // fits, so the unread bytes move to the front.
            if ((i2 + i) - i3 > 8192) {
                throw new IllegalArgumentException();
            }
            ArrayHelper.copyInto(bArr, 0, i3, bArr, i2);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }
        int i4 = sink.limit;
        ArrayHelper.copyInto(this.data, i4, this.pos, bArr, this.pos + i);
        // Exactly i bytes move from this segment's unread region to the sink's written region.
        sink.limit += i;
        this.pos += i;
    }
}
