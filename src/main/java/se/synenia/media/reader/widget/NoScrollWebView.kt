/*
 * A WebView that never scrolls. scrollTo, the over-scroll and scroll-change callbacks, and
 * computeScroll do nothing, and both can-scroll checks return false for every direction. As a
 * result, parent views treat it as not scrollable either way.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class NoScrollWebView : WebView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    public override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {}

    /**
     * Because this body is empty, every scrollTo call leaves the offset unchanged.
     */
    override fun scrollTo(x: Int, y: Int) {}

    override fun canScrollVertically(direction: Int): Boolean {
        return false
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }

    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {}

    override fun computeScroll() {}
}
