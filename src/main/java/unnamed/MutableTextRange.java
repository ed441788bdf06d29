/*
 * A pair of mutable int bounds whose toString format depends on the kind fixed at construction.
 * Kind 0 prints start as position and end as length, kind 2 prints a MutableRange form, and any
 * other kind uses Object's default. EMPTY is a shared kind-0 instance whose public fields stay
 * writable.
 */
package unnamed;

public final class MutableTextRange {
    public static final MutableTextRange EMPTY = new MutableTextRange(0, 0, 0);
    public final int kind;
    public int start;
    public int end;

    public MutableTextRange(int i) {
        this.kind = i;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return StringUtils2.finishWith(new StringBuilder().append(MutableTextRange.class.getSimpleName()).append("[position = ").append(this.start)
                        .append(", length = "), this.end, "]");

            case 2:
                return StringUtils2.finishWithChar(new StringBuilder("MutableRange(start=").append(this.start).append(", end="), this.end, ')');
            default:
                return super.toString();
        }
    }

    public MutableTextRange(int i, int i2, int i3) {
        this.kind = i3;
        this.start = i;
        this.end = i2;
    }
}
