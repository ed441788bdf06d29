/*
 * Measures the child with the minimum size dropped to zero on one or both axes. It then clamps the
 * child's size back into the original constraints and places the child in a layout of that size.
 */
package unnamed;

public final class SizeAdjustingLayout extends ListNodeBase implements LayoutNodeModifier {

    public LambdaBase sizer;
    public AxisDirection alignment;

    @Override
    public final MeasureOutcome measure(MeasureContext scope, MeasurableItem measurable, long constraints) {
        // Vertical keeps the incoming minimum width, and Horizontal keeps the minimum height; any
        // other value drops both, so the child may measure smaller.
        int minConstraintWidth = alignment != AxisDirection.Vertical ? 0 : ConstraintValues.minWidth(constraints);
        int minConstraintHeight = alignment == AxisDirection.Horizontal ? ConstraintValues.minHeight(constraints) : 0;

        LayoutBase layoutBase = measurable.measure(ConstraintPacker.pack(minConstraintWidth, ConstraintValues.maxWidth(constraints), minConstraintHeight, ConstraintValues.maxHeight(constraints)));

        // For example, a child width of 50 with a minimum of 100 and a maximum of 300 becomes 100.
        int parentWidth = Clamp.coerceIn(layoutBase.width, ConstraintValues.minWidth(constraints), ConstraintValues.maxWidth(constraints));
        int parentHeight = Clamp.coerceIn(layoutBase.height, ConstraintValues.minHeight(constraints), ConstraintValues.maxHeight(constraints));

        WrapPlacement placement = new WrapPlacement(this, parentWidth, layoutBase, parentHeight, scope);
        return scope.layout(parentWidth,parentHeight,EmptyMaps.INSTANCE,placement);

    }
}
