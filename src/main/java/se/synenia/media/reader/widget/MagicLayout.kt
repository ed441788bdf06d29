/*
 * Keeps children pinned to parts of another view. Each child's MagicLayoutParams turns that view's
 * current position into a rectangle in this layout, and layoutRelativeChildren lays the child out
 * on it. This runs after every normal layout and, through a pre-draw listener kept while the
 * layout is attached, before every frame. That way moves that cause no layout pass are still
 * followed. Setting a dispatcher replaces touch dispatch entirely.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher

/**
 * A frame whose children can be placed over a part of another view, given as fractions of that
 * view's content (a box over a replica page, see [MagicLayoutParams.setRelativeTo]); such children
 * follow the view when it moves, scrolls or zooms. With a [TouchEventDispatcher] set, every touch
 * on the layout goes through the dispatcher.
 */
open class MagicLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var touchEventDispatcher: TouchEventDispatcher? = null
    private val targetRect = RectF()

    /**
     * Runs before each draw. Invalidating when a child moved redraws it in its new place, and
     * returning true lets the draw go ahead.
     */
    private val followRelativeViews = ViewTreeObserver.OnPreDrawListener {
        if (layoutRelativeChildren()) {
            invalidate()
        }
        true
    }

    fun setTouchEventDispatcher(dispatcher: TouchEventDispatcher?) {
        touchEventDispatcher = dispatcher
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true claims every gesture for this layout, and the usual dispatch to children
        // does not run; what they receive is up to the dispatcher.
        val dispatcher = touchEventDispatcher ?: return super.dispatchTouchEvent(ev)
        dispatcher.onTouchEvent(this, ev)
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(followRelativeViews)
    }

    override fun onDetachedFromWindow() {
        // Removing on detach stops the tree's observer from holding this layout after it leaves
        // the window.
        viewTreeObserver.removeOnPreDrawListener(followRelativeViews)
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // FrameLayout places every child first; relative children are then moved onto their target
        // rectangles.
        super.onLayout(changed, left, top, right, bottom)
        layoutRelativeChildren()
    }

    /**
     * Places the children that are set relative to another view; true when one of them moved.
     */
    private fun layoutRelativeChildren(): Boolean {
        var moved = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children with other params are skipped; checkLayoutParams normally makes all of them
            // MagicLayoutParams.
            val params = child.layoutParams as? MagicLayoutParams ?: continue
            if (child.visibility == View.GONE || !params.targetRectIn(this, targetRect)) continue
            val l = targetRect.left.toInt()
            val t = targetRect.top.toInt()
            val r = targetRect.right.toInt()
            val b = targetRect.bottom.toInt()
            // Re-laying out only when the rectangle changed keeps the per-frame listener cheap
            // when nothing moved. Example: a target of (100.7, 50.2, 300.9, 150.5) truncates to
            // (100, 50, 300, 150).
            if (child.left != l || child.top != t || child.right != r || child.bottom != b) {
                // Measuring EXACTLY to the rectangle lets the child's content fit the area it
                // covers.
                child.measure(
                    MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY),
                )
                child.layout(l, t, r, b)
                moved = true
            }
        }
        return moved
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams = MagicLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams =
        MagicLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams = MagicLayoutParams(lp)

    /**
     * Returning false for other params makes addView convert them through
     * generateLayoutParams(lp).
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is MagicLayoutParams
}
