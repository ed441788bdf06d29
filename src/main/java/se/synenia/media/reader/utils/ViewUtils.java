/*
 * Static helpers and small mutable value types for views. The helpers convert dp and sp to pixels
 * with the system display metrics, fit an aspect ratio into a box, force a re-layout and map a
 * point down a view hierarchy. Point and Size are plain mutable holders that callers can reuse
 * instead of allocating. The axis modifiers let one piece of code read or write x or y, width or
 * height, by taking the modifier as an argument.
 */
package se.synenia.media.reader.utils;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

/**
 * View measures in the display's density, and the small geometry types of the touch trackers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * A position or scale on two axes.
     */
    public static class Point {
        public double x;
        public double y;

        public Point() {
        }

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public Point(Point other) {
            set(other);
        }

        public void set(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public void set(Point other) {
            set(other.x, other.y);
        }

        @Override
        public String toString() {
            return "Point(" + x + ", " + y + ")";
        }
    }

    /**
     * A size in whole pixels.
     */
    public static class Size {
        public int width;
        public int height;

        public Size() {
        }

        public Size(int width, int height) {
            set(width, height);
        }

        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Size(" + width + ", " + height + ")";
        }
    }

    /**
     * Reads and writes one axis of a {@link Point}, so code can be written once for both axes.
     */
    public interface PointPropertyModifier {
        double get(Point point);

        void set(Point point, double value);
    }

    /**
     * Reads one axis of a {@link Size}.
     */
    public interface SizePropertyModifier {
        int get(Size size);
    }

    public static final PointPropertyModifier pointXModifier = new PointPropertyModifier() {
        @Override
        public double get(Point point) {
            return point.x;
        }

        @Override
        public void set(Point point, double value) {
            point.x = value;
        }
    };

    public static final PointPropertyModifier pointYModifier = new PointPropertyModifier() {
        @Override
        public double get(Point point) {
            return point.y;
        }

        @Override
        public void set(Point point, double value) {
            point.y = value;
        }
    };

    public static final SizePropertyModifier sizeWidthModifier = size -> size.width;

    public static final SizePropertyModifier sizeHeightModifier = size -> size.height;

    /**
     * A new point at the origin.
     */
    public static Point nullPoint() {
        // Each call makes a new instance, so callers may change it freely.
        return new Point();
    }

    public static int dpToPx(int dp) {
        // Uses the system Resources, so the density is the device display's. Example: 24 dp at
        // density 2.75 gives 66.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Example: 100 px at density 3 gives round(33.33) = 33, so a px to dp to px round trip can
        // come back as 99.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static double spToPx(double sp) {
        // Scales by the user's font size setting as well as density, so the result changes with
        // the system text size.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * The largest size of the given aspect ratio (width / height) that fits in width x height.
     */
    public static Size fit(int width, int height, double aspectRatio) {
        // Width is the tighter side when the box is narrower than the ratio needs. Example: 600 x
        // 500 at 1.5 needs 750 of width, so the result is 600 x 400; 1000 x 500 gives 750 x 500.
        if (width < height * aspectRatio) {
            return new Size(width, (int) Math.round(width / aspectRatio));
        }
        return new Size((int) Math.round(height * aspectRatio), height);
    }

    /**
     * Lays the view out again even when its size did not change.
     */
    public static void enforceReLayout(View view) {
        // forceLayout marks the view so the next pass lays it out even with unchanged bounds, and
        // requestLayout schedules that pass.
        view.forceLayout();
        view.requestLayout();
    }

    /**
     * Maps the point (x, y) in place from the coordinates of ancestor to those of descendant.
     */
    public static void toDescendantCoords(float[] point, View ancestor, View descendant) {
        // Recursion stops here; the ancestor's own offsets are not applied, since the point is
        // already in its coordinates.
        if (descendant == ancestor) {
            return;
        }
        ViewParent parent = descendant.getParent();
        if (parent instanceof View) {
            // The parent is handled first, so its offset, scroll and transform are removed before
            // this view's.
            toDescendantCoords(point, ancestor, (View) parent);
            View parentView = (View) parent;
            // Adding the parent's scroll moves the point from the parent's visible coordinates to
            // its content coordinates, where the child's left and top are measured.
            point[0] += parentView.getScrollX();
            point[1] += parentView.getScrollY();
        }
        point[0] -= descendant.getLeft();
        point[1] -= descendant.getTop();
        // The matrix maps the view's local space into its parent, so its inverse maps back. A
        // matrix that cannot be inverted leaves inverse at identity, so the point then passes
        // through unchanged.
        Matrix matrix = descendant.getMatrix();
        if (!matrix.isIdentity()) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapPoints(point);
        }
    }
}
