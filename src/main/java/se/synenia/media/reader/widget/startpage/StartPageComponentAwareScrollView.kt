package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * A scroll view that scrolls whole start page components into view instead of single descendants.
 * When the scroll view is resized, a focused descendant that was visible before the resize keeps
 * its component in view.
 */
class StartPageComponentAwareScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Traverses up the parent hierarchy until this scroll view's child is found
     *
     * @param viewToScrollTo view whose parent hierarchy is traversed
     * @return the highest ancestor of the input view (or the view itself) below this scroll view's child
     */
    private fun findParentComponentView(viewToScrollTo: View): View {
        // Stays the view itself when it already sits directly under the scroll view's child, or
        // when the loop stops at a detached or non-View parent.
        var currentView: View = viewToScrollTo
        val scrollViewChild = getChildAt(0)
        var parent = currentView.parent
        // Traverses up to where currentView is still a direct child of the scroll view's child
        while (parent != null && parent is View && parent != scrollViewChild) {
            currentView = parent
            parent = currentView.parent
        }
        return currentView
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val currentFocused = findFocus()
        // Nothing to keep in view when no descendant has focus or the scroll view itself holds
        // focus.
        if (currentFocused == null || this === currentFocused) {
            return
        }

        val rect = Rect()
        currentFocused.getDrawingRect(rect)
        // Use the rect coordinates which now are relative to this scroll view
        offsetDescendantRectToMyCoords(currentFocused, rect)

        val top = rect.top
        val bottom = rect.bottom
        // Skips the adjustment when the focused view lay entirely above or below the old viewport,
        // so only a view that was visible before the resize pulls its component into view.
        if (bottom < scrollY || top > scrollY + oldh) {
            return
        }
        val componentView = findParentComponentView(currentFocused)
        componentView.getDrawingRect(rect)
        offsetDescendantRectToMyCoords(componentView, rect)

        // Uses the whole component's rect, not the focused view's, so the component is aligned as
        // a unit; zero means it is already on screen.
        val deltaY = this.computeScrollDeltaToGetChildRectOnScreen(rect)
        if (deltaY != 0) scrollBy(0, deltaY)
    }

    override fun scrollToDescendant(child: View) {
        // Redirects every descendant scroll request to the enclosing component.
        val componentView = findParentComponentView(child)
        super.scrollToDescendant(componentView)
    }
}
