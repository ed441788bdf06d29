/*
 * Comparator over Comparable values with two shared instances: kind 0 compares in natural order
 * and any other kind compares in reverse. reversed returns the opposite shared instance.
 */
package unnamed;

import java.util.Comparator;

public final class ComparableOrder implements Comparator {
    public static final ComparableOrder NATURAL_ORDER = new ComparableOrder(0);
    public static final ComparableOrder REVERSE_ORDER = new ComparableOrder(1);

    public final int kind;

    public ComparableOrder(final int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Both branches reject null arguments before comparing. An argument that is not Comparable
        // fails the cast.
        switch (this.kind) {
            case 0:
            {
                Comparable a1 = (Comparable) a;
                Comparable b1 = (Comparable) b;

                Intrinsics.checkNotNullParameter(a1, "a");
                Intrinsics.checkNotNullParameter(b1, "b");
                return a1.compareTo(b1);
            }
            default:
            {
                // The reverse branch swaps roles so the second argument's compareTo is called. For
                // example, compare(1, 2) evaluates 2.compareTo(1) = 1, which places 1 after 2. The
                // null-check labels still name the caller's first and second arguments.
                Comparable b1 = (Comparable) a;
                Comparable a1 = (Comparable) b;

                Intrinsics.checkNotNullParameter(b1, "a");
                Intrinsics.checkNotNullParameter(a1, "b");
                return a1.compareTo(b1);
            }
        }
    }

    @Override
    public final Comparator reversed() {
        // Returns a shared instance rather than a new comparator, so reversing twice gives back
        // NATURAL_ORDER or REVERSE_ORDER itself.
        switch (this.kind) {
            case 0:
            {
                return ComparableOrder.REVERSE_ORDER;
            }
            default:
            {
                return ComparableOrder.NATURAL_ORDER;
            }
        }
    }
}
