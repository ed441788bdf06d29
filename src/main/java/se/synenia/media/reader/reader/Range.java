/*
 * A value type for character offsets, compared by start and end, so equal ranges can serve as keys
 * in hashed collections.
 */
package se.synenia.media.reader.reader;

/** A half-open range [start, end) of character offsets. */
public class Range {
    public final int start;
    public final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int length() {
        // Example: [2, 5) has length 3. A range with end before start gives a negative length.
        return end - start;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Range && ((Range) o).start == start && ((Range) o).end == end;
    }

    @Override
    public int hashCode() {
        return 31 * start + end;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }
}
