/*
 * Two-argument callback holding a long: kind 0 renders it with EntityIds.render and any other kind
 * with EntityIds.renderAlternate, each given the composer and DurationUtil.changedFlags(1).
 */
package unnamed;

public final class LongFunction implements rc2 {
    public final int kind;
    public final long value;

    /**
     * The first argument is not stored.
     */
    public LongFunction(int i, int kind, long value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is only cast to Integer and null-checked by getClass; a null throws
        // NullPointerException.
        ot0 composer = (ot0) obj;
        ((Integer) obj2).getClass();
        switch (this.kind) {
            case 0:
                EntityIds.render(this.value, composer, DurationUtil.changedFlags(1));
                break;
            default:
                EntityIds.renderAlternate(this.value, composer, DurationUtil.changedFlags(1));
                break;
        }
        return qx6.a;
    }
}
