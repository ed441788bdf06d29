/*
 * Groups four corner sizes; the constructor takes them as topStart, bottomStart, topEnd,
 * bottomEnd, which is not the field order, and ZERO is a fixed size of 0.
 */
package unnamed;

public final class CornerSizes {
    public final o11 topEnd;
    public final o11 topStart;
    public final o11 bottomStart;
    public final o11 bottomEnd;
    public static final FixedCornerSize ZERO = new FixedCornerSize(0.0F);

    public CornerSizes(o11 topStart, o11 bottomStart, o11 topEnd, o11 bottomEnd) {
        this.topStart = topStart;
        this.topEnd = topEnd;
        this.bottomEnd = bottomEnd;
        this.bottomStart = bottomStart;
    }
}
