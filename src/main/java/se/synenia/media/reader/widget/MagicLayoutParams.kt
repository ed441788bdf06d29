/*
 * Holds a weak link to the view a child is pinned to, plus the fraction rectangle. targetRectIn
 * turns them into the frame's coordinates on demand, so the result reflects the view's current
 * padding, size, transform and scroll.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/**
 * Layout parameters of a [MagicLayout] child. A child set relative to a view covers the given
 * fractions (0 to 1) of that view's content area, wherever the view is drawn inside the layout.
 */
class MagicLayoutParams : FrameLayout.LayoutParams {

    /**
     * Weak, so the params do not keep a removed view alive; once the view is collected the child
     * is no longer placed relative to it.
     */
    private var relativeTo: WeakReference<View>? = null
    private val relativeRect = RectF()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(width: Int, height: Int) : super(width, height)
    constructor(source: ViewGroup.LayoutParams) : super(source)

    fun setRelativeTo(view: View?, rect: RectF) {
        relativeTo = view?.let(::WeakReference)
        // The rectangle is copied, so the caller may reuse its RectF.
        relativeRect.set(rect)
    }

    /**
     * The area the child covers, in [layout]'s coordinates; false when the child is not set
     * relative to a view that is inside the layout.
     */
    internal fun targetRectIn(layout: ViewGroup, out: RectF): Boolean {
        val view = relativeTo?.get() ?: return false
        // Example: a 1000 x 800 view with no padding and fractions (0.1, 0.2, 0.5, 0.6) gives
        // corners (100, 160) and (500, 480) before the walk up.
        val contentWidth = view.width - view.paddingLeft - view.paddingRight
        val contentHeight = view.height - view.paddingTop - view.paddingBottom
        val points = floatArrayOf(
            view.paddingLeft + relativeRect.left * contentWidth,
            view.paddingTop + relativeRect.top * contentHeight,
            view.paddingLeft + relativeRect.right * contentWidth,
            view.paddingTop + relativeRect.bottom * contentHeight,
        )
        // From the view's own coordinates up to the layout's: each view's transform, its position
        // in its parent, less the parent's scroll.
        var current: View = view
        while (current !== layout) {
            if (!current.matrix.isIdentity) current.matrix.mapPoints(points)
            // A parent that is not a View means the root was reached without meeting layout.
            val parent = current.parent as? View ?: return false
            for (i in points.indices step 2) {
                points[i] += current.left - parent.scrollX
                points[i + 1] += current.top - parent.scrollY
            }
            current = parent
        }
        // min and max put the corners back in order when a transform, such as a negative scale,
        // swaps them.
        out.set(
            minOf(points[0], points[2]), minOf(points[1], points[3]),
            maxOf(points[0], points[2]), maxOf(points[1], points[3]),
        )
        return true
    }
}
