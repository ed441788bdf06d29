/*
 * Adapts an android.graphics.Path to the ComposePath interface. Each call is forwarded to the
 * wrapped path, and integer codes are turned into platform enums along the way. The RectF and
 * Matrix fields start as null, are created on first use, and are then overwritten in place by
 * later calls.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class AndroidPath implements ComposePath {
    public RectF bounds;
    public Matrix matrix;
    public final Path path;
    public float[] points;

    public AndroidPath(Path path) {
        this.path = path;
    }

    @Override // unnamed.ComposePath
    public final Bounds getBounds() {
        // The scratch rectangle is created once and then overwritten by every call to getBounds.
        if (this.bounds == null) {
            this.bounds = new RectF();
        }
        RectF rectF2 = this.bounds;
        Intrinsics.checkNotNull(rectF2);
        // The result is copied into a new Bounds, so a later call that overwrites the shared RectF
        // does not change a Bounds already returned.
        this.path.computeBounds(rectF2, true);
        return new Bounds(rectF2.left, rectF2.top, rectF2.right, rectF2.bottom);
    }

    @Override // unnamed.ComposePath
    public final void lineTo(float x, float y) {
        this.path.lineTo(x, y);
    }

    @Override // unnamed.ComposePath
    public final boolean opPaths(ComposePath path1, ComposePath path2, int operation) {
        Path.Op op;
        // Codes map 0 to DIFFERENCE, 1 to INTERSECT, 2 to UNION and 4 to REVERSE_DIFFERENCE. Any
        // other value, such as 3 or -1, falls through to XOR.
        if (operation == 0) {
            op = Path.Op.DIFFERENCE;
        } else if (operation == 1) {
            op = Path.Op.INTERSECT;
        } else if (operation == 4) {
            op = Path.Op.REVERSE_DIFFERENCE;
        } else {
            op = operation == 2 ? Path.Op.UNION : Path.Op.XOR;
        }
        if (!(path1 instanceof AndroidPath)) {
            throw new UnsupportedOperationException("Unable to obtain android.graphics.Path");
        }
        // Both operands must wrap a platform path. The combined result replaces this path's
        // contents, and the boolean from Path.op is returned as is.
        Path path3 = ((AndroidPath) path1).path;
        if (path2 instanceof AndroidPath) {
            return this.path.op(path3, ((AndroidPath) path2).path, op);
        }
        throw new UnsupportedOperationException("Unable to obtain android.graphics.Path");
    }

    @Override // unnamed.ComposePath
    public final void reset() {
        this.path.reset();
    }

    @Override // unnamed.ComposePath
    public final void setFillType(int pathFillType) {
        Path.FillType fillType;
        // Only code 1 selects even-odd filling; every other code, including unknown ones, gives
        // nonzero winding.
        if (pathFillType == 1) {
            fillType = Path.FillType.EVEN_ODD;
        } else {
            fillType = Path.FillType.WINDING;
        }
        this.path.setFillType(fillType);
    }

    @Override // unnamed.ComposePath
    public final void translate(long offset) {
        Matrix matrix = this.matrix;
        if (matrix == null) {
            Matrix matrix2 = new Matrix();
            this.matrix = matrix2;
        } else {
            Intrinsics.checkNotNull(matrix);
            matrix.reset();
        }
        Matrix matrix3 = this.matrix;
        Intrinsics.checkNotNull(matrix3);
        // The offset packs two floats: the high 32 bits hold x's bit pattern and the low 32 bits
        // hold y's. A high half of 0x3F800000 with a low half of 0 moves the path by (1.0, 0.0).
        matrix3.setTranslate(Float.intBitsToFloat((int) (offset >> 32)), Float.intBitsToFloat((int) (offset & 4294967295L)));
        Matrix matrix4 = this.matrix;
        Intrinsics.checkNotNull(matrix4);
        // transform rewrites this path's points, so repeated calls add their offsets together.
        this.path.transform(matrix4);
    }
}
