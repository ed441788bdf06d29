/*
 * A ComparableHeap entry that carries a mutable long timestamp.
 */
package unnamed;

public final class TimedEntry extends ComparableHeap {

    public long timestampMs;
}
