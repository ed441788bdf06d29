/*
 * Base for layout helpers that hold a list of child widgets. It flags those children as part of a
 * virtual layout. It measures a child by filling a shared Measure with the requested behaviours
 * and sizes, asking the measurer, and copying size and baseline back onto the widget. Subclasses
 * supply setChildFrame.
 */
package unnamed;

public abstract class ConstraintLayoutHelper extends LayoutBase {
    public int insetTop = 0;
    public int insetBottom = 0;
    public int insetLeft = 0;
    public int insetRight = 0;
    public int insetStart = 0;
    public int insetEnd = 0;
    public boolean solverCallNeeded = false;
    public int resultWidth = 0;
    public int resultHeight = 0;
    /**
     * A single Measure reused by every measureChild call; its results are copied out before the
     * method returns.
     */
    public final Measure childMeasure = new Measure();
    public Measurer measurer = null;

    public abstract void setChildFrame(int widthMode, int widthSize, int heightMode, int heightSize);

    @Override
    public final void markWidgetsInVirtualLayout() {
        // Only the first mWidgetsCount slots are read, and null slots are skipped.
        for (int i = 0; i < this.mWidgetsCount; i++) {
            ConstraintWidget constraintWidget = this.mWidgets[i];
            if (constraintWidget != null) {
                constraintWidget.mInVirtualLayout = true;
            }
        }
    }

    public final void measureChild(ConstraintWidget constraintWidget, DimensionBehavior horizontalBehavior, int horizontalDimension, DimensionBehavior verticalBehavior, int verticalDimension) {
        Measurer currentMeasurer;
        // Take the measurer from the parent container while none is set
        while (true) {
            currentMeasurer = this.measurer;
            if (currentMeasurer != null) {
                break;
            }
            ConstraintWidget parent = this.mParent;
            if (parent == null) {
                break;
            }
            // The parent is cast to ConstraintWidgetContainer; the loop then re-reads the field
            // and breaks once it is set.
            this.measurer = ((ConstraintWidgetContainer) parent).mMeasurer;
        }
        Measure measure = this.childMeasure;
        measure.horizontalBehavior = horizontalBehavior;
        measure.verticalBehavior = verticalBehavior;
        measure.horizontalDimension = horizontalDimension;
        measure.verticalDimension = verticalDimension;
        ((androidx.constraintlayout.widget.b) currentMeasurer).measure(constraintWidget, measure);
        // Copies the results onto the widget, including whether it has a baseline.
        constraintWidget.setWidth(measure.measuredWidth);
        constraintWidget.setHeight(measure.measuredHeight);
        constraintWidget.mBaselineDistance = measure.measuredBaseline;
        constraintWidget.setHasBaseline(measure.measuredHasBaseline);
    }
}
