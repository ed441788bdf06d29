/*
 * Corner size stored as a single dp float whose pixel result depends only on that size and the
 * density, with equality, hashing and text all driven by the same float.
 */
package unnamed;

public final class FixedCornerSize implements CornerSizeProvider {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float toPx(long shapeSize, rd1 density) {
        // shapeSize is ignored, so the same corner value applies to a shape of any size.
        return density.P(this.size);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Other CornerSizeProvider types never equal this one, even for the same size.
        if (!(other instanceof FixedCornerSize)) {
            return false;
        }

        return FloatUtils.equal(this.size, ((FixedCornerSize)other).size);
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    @Override
    public final String toString() {
        // A size of 4 prints as "CornerSize(size = 4.0.dp)".
        return "CornerSize(size = " + this.size + ".dp)";
    }
}
