/*
 * Layout modifier that enforces an optional minimum width and height on its child, where NaN means
 * unset. Measurement raises a zero incoming minimum to the rounded pixel value, kept within [0,
 * max], and passes the max bounds through unchanged. The intrinsic queries report the larger of
 * the child's intrinsic size and the rounded minimum.
 */
package unnamed;

public final class MinSizeModifier extends ListNodeBase implements LayoutNodeModifier {
    public float minWidth;
    public float minHeight;

    // A set minimum only applies where the incoming minimum is 0; it is clamped to [0, max].
    @Override
    public final LayoutResult measure(LayoutMeasureScope scope, NodeHolder measurable, long constraints) {
        int minWidth;
        if (!Float.isNaN(this.minWidth) && LayoutConstraints.getMinWidth(constraints) == 0) {
            int px = scope.roundToPx(this.minWidth);
            // Example: if roundToPx gives 96 and the max width is 80, the minimum becomes 80. With
            // a max of 200 it stays 96, and a negative result becomes 0.
            minWidth = LayoutConstraints.getMaxWidth(constraints);
            if (px < 0) {
                px = 0;
            }
            if (px <= minWidth) {
                minWidth = px;
            }
        } else {
            // A nonzero incoming minimum wins, so a constraint that already forces a size is never
            // raised here.
            minWidth = LayoutConstraints.getMinWidth(constraints);
        }
        int maxWidth = LayoutConstraints.getMaxWidth(constraints);
        int resolvedMinHeight;
        if (!Float.isNaN(this.minHeight) && LayoutConstraints.getMinHeight(constraints) == 0) {
            int px = scope.roundToPx(this.minHeight);
            resolvedMinHeight = LayoutConstraints.getMaxHeight(constraints);
            if (px < 0) {
                px = 0;
            }
            if (px <= resolvedMinHeight) {
                resolvedMinHeight = px;
            }
        } else {
            resolvedMinHeight = LayoutConstraints.getMinHeight(constraints);
        }
        // The child is measured with the adjusted minimums, and the layout takes the child's
        // measured size as its own.
        LayoutBase placeable = measurable.measure(ConstraintsFactory.create(minWidth, maxWidth, resolvedMinHeight, LayoutConstraints.getMaxHeight(constraints)));
        final LayoutBase layoutBase = placeable;
        return scope.layout(layoutBase.width, layoutBase.height, EmptyMapHolder.INSTANCE, new PlacementLambda(layoutBase, 13));
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicScope scope, NodeHolder measurable, int height) {
        int intrinsic = measurable.minIntrinsicWidth(height);
        // Unlike measure, this minimum is not bounded by any max. For example, an intrinsic of 40
        // with a rounded minimum of 96 reports 96.
        int minimum = !Float.isNaN(this.minWidth) ? scope.roundToPx(this.minWidth) : 0;
        return intrinsic < minimum ? minimum : intrinsic;
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicScope scope, NodeHolder measurable, int height) {
        int intrinsic = measurable.maxIntrinsicWidth(height);
        int minimum = !Float.isNaN(this.minWidth) ? scope.roundToPx(this.minWidth) : 0;
        return intrinsic < minimum ? minimum : intrinsic;
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicScope scope, NodeHolder measurable, int width) {
        int intrinsic = measurable.minIntrinsicHeight(width);
        int minimum = !Float.isNaN(this.minHeight) ? scope.roundToPx(this.minHeight) : 0;
        return intrinsic < minimum ? minimum : intrinsic;
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicScope scope, NodeHolder measurable, int width) {
        int intrinsic = measurable.maxIntrinsicHeight(width);
        int minimum = !Float.isNaN(this.minHeight) ? scope.roundToPx(this.minHeight) : 0;
        return intrinsic < minimum ? minimum : intrinsic;
    }
}
