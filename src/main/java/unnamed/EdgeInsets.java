/*
 * Immutable left, top, right and bottom offsets with value equality, convertible to and from
 * android.graphics.Insets. The factory of returns the shared EMPTY instance for all-zero values,
 * and union and intersection combine two insets edge by edge through of.
 */
package unnamed;

public final class EdgeInsets {
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;

    public final int top;

    public EdgeInsets(int i, int i2, int i3, int i4) {
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
    }

    public static EdgeInsets union(EdgeInsets insets, EdgeInsets insets2) {
        // The result takes the larger value of each edge, so (1,5,0,2) and (3,2,0,2) give
        // (3,5,0,2).
        return of(Math.max(insets.left, insets2.left), Math.max(insets.top, insets2.top), Math.max(insets.right, insets2.right), Math.max(insets.bottom, insets2.bottom));
    }

    public static EdgeInsets intersection(EdgeInsets insets, EdgeInsets insets2) {
        // The result takes the smaller value of each edge, so (4,0,0,0) and (0,4,0,0) give all
        // zeros and therefore EMPTY.
        return of(Math.min(insets.left, insets2.left), Math.min(insets.top, insets2.top), Math.min(insets.right, insets2.right), Math.min(insets.bottom, insets2.bottom));
    }

    public static EdgeInsets of(int i, int i2, int i3, int i4) {
        // Reusing EMPTY saves an allocation. equals still compares fields, so a zero instance
        // built directly with the constructor equals EMPTY.
        if (i == 0 && i2 == 0 && i3 == 0 && i4 == 0) {
            return EMPTY;
        }
        return new EdgeInsets(i, i2, i3, i4);
    }

    public static EdgeInsets fromPlatformInsets(android.graphics.Insets insets) {
        return of(InsetsCompat.getLeft(insets), InsetsCompat.getTop(insets), InsetsCompat.getRight(insets), InsetsCompat.getBottom(insets));
    }

    public final android.graphics.Insets toPlatformInsets() {
        return PlatformInsetsHelper.of(this.left, this.top, this.right, this.bottom);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check rather than instanceof, though the class is final anyway.
        if (obj == null || EdgeInsets.class != obj.getClass()) {
            return false;
        }
        EdgeInsets insets = (EdgeInsets) obj;
        return this.bottom == insets.bottom && this.left == insets.left && this.right == insets.right && this.top == insets.top;
    }

    public final int hashCode() {
        // The fields are folded with 31 in the order left, top, right, bottom, so equal insets
        // give equal hashes. Overflow simply wraps.
        return ((((this.left * 31) + this.top) * 31) + this.right) * 31 + this.bottom;
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("Insets{left=");
        m.append(this.left);
        m.append(", top=");
        m.append(this.top);
        m.append(", right=");
        m.append(this.right);
        m.append(", bottom=");
        return StringBuilderUtils.appendIntAndChar(m, this.bottom, '}');
    }
}
