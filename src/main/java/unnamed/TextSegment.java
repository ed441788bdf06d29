/*
 * A mutable holder: one piece's string in a public field.
 */
package unnamed;

/** One piece of a SegmentedText. */
public final class TextSegment {
    public String text;
}
