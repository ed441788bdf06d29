/*
 * Holds four nullable drawing handles (bitmap, canvas, draw scope and border path) in public
 * mutable fields and gives the holder value semantics. Two instances are equal when all four
 * fields match, and the hash is built from the same four fields.
 */
package unnamed;

public final class BorderCache {
    public BitmapHandle imageBitmap = null;
    public CanvasHandle canvas = null;
    public DrawScopeHandle canvasDrawScope = null;
    public PathHandle borderPath = null;

    @Override
    public final boolean equals(Object o) {
        boolean result;
        // The same reference counts as equal without comparing any fields. Any other object must
        // be a BorderCache whose four fields all match pairwise; otherwise the labelled block
        // falls through to false.
        if (this != o) {
            label36: {
                if (o instanceof BorderCache) {
                    BorderCache other = (BorderCache) o;
                    if (NullChecks.areEqual(this.imageBitmap, other.imageBitmap) && NullChecks.areEqual(this.canvas, other.canvas) && NullChecks.areEqual(this.canvasDrawScope, other.canvasDrawScope) && NullChecks.areEqual(this.borderPath, other.borderPath)) {
                        break label36;
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public final int hashCode() {
        BitmapHandle bitmap = this.imageBitmap;
        int pathHash = 0;
        int hash;
        if (bitmap == null) {
            hash = 0;
        } else {
            hash = bitmap.hashCode();
        }

        // Each field's hash, or 0 when the field is null, is folded in as total times 31 plus the
        // next hash. For example, a bitmap hashing to 1 with three null fields gives 31, then 961,
        // then 29791. Overflow wraps as usual for int, and reassigning any field changes the
        // result.
        int total = hash * 31;
        CanvasHandle canvasValue = this.canvas;
        if (canvasValue == null) {
            hash = 0;
        } else {
            hash = canvasValue.hashCode();
        }

        total = (total + hash) * 31;
        DrawScopeHandle scope = this.canvasDrawScope;
        if (scope == null) {
            hash = 0;
        } else {
            hash = scope.hashCode();
        }

        total = (total + hash) * 31;
        PathHandle path = this.borderPath;
        if (path != null) {
            pathHash = path.hashCode();
        }

        return total + pathHash;
    }

    @Override
    public final String toString() {
        return "BorderCache(imageBitmap=" + this.imageBitmap + ", canvas=" + this.canvas + ", canvasDrawScope=" + this.canvasDrawScope + ", borderPath=" + this.borderPath + ')';
    }
}
