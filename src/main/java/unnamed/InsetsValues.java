/*
 * Immutable holder of four integer insets (left, top, right, bottom), with value equality, a
 * matching hash and a readable string form.
 */
package unnamed;

public final class InsetsValues {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsValues(int i, int j, int k, int l) {
        this.left = i;
        this.top = j;
        this.right = k;
        this.bottom = l;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof InsetsValues)) {
            return false;
        } else {
            InsetsValues insetsValues = (InsetsValues) obj;
            // Equal exactly when all four sides match, which keeps equals consistent with
            // hashCode.
            return this.left == insetsValues.left && this.top == insetsValues.top && this.right == insetsValues.right && this.bottom == insetsValues.bottom;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the sides in field order with multiplier 31. For example, (1,2,3,4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return (((this.left * 31) + this.top) * 31 + this.right) * 31 + this.bottom;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("InsetsValues(left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        return StringUtils2.finish(sb, this.bottom, ')');
    }
}
