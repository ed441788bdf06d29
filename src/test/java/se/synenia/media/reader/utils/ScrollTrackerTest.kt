/*
 * Feeds synthetic touch gestures to a ScrollTracker over a 100 by 100 view with 300 by 200 content
 * and reads back the scroll position. Positions are negative content offsets: moving the finger
 * left or up by d moves the position by minus d on that axis, within 0 to minus the overflow of
 * each axis.
 */
package se.synenia.media.reader.utils

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Dragging content with the scroll tracker of the replica pages.
 */
@RunWith(RobolectricTestRunner::class)
class ScrollTrackerTest {

    private val view = View(RuntimeEnvironment.getApplication())

    /**
     * Orientation ANY lets both axes move. The content size is set inside apply, so every tracker
     * starts with the same bounds and scroll position.
     */
    private fun tracker() = ScrollTracker(
        ScrollTracker.Orientation.ANY, 0, 0, 0.0, 0.0,
        ScrollTracker.BounceStiffness.HARD, IndefiniteAnimator(),
        object : ScrollTracker.ViewInfoProvider {
            override fun getView() = this@ScrollTrackerTest.view
            override fun getViewSize() = ViewUtils.Size(100, 100)
        },
    ).apply { setContentSize(300, 200) }

    /**
     * One gesture: a down at the start point, a move to the midpoint, a move to the end point and
     * an up there, 10 ms apart, all sharing down time t.
     */
    private fun ScrollTracker.drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0))
        onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0))
        onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    @Test
    fun dragMovesTheContentWithTheFinger() {
        val tracker = tracker()
        var ended = false
        tracker.setScrollListener(object : ScrollTracker.ScrollListener {
            override fun onScrollStart(scrollPosInfo: ScrollTracker.ScrollPosInfo) {}
            override fun onScrollEnd(scrollPosInfo: ScrollTracker.ScrollPosInfo) { ended = true }
            override fun onScrollPosUpdated(scrollPosInfo: ScrollTracker.ScrollPosInfo) {}
            override fun onScrollSpeedThresholdExceededX(velocityX: Double) {}
            override fun onScrollSpeedThresholdExceededY(velocityY: Double) {}
        })

        // The finger moves by minus 50 on x and minus 20 on y, both inside the ranges of 200 and
        // 100, so the content follows it exactly.
        tracker.drag(80f, 80f, 30f, 60f)

        // onScrollEnd has already fired by the time the up event's onTouchEvent returns.
        assertTrue(ended)
        val pos = tracker.queryScrollPos().scrollPos
        assertEquals(-50.0, pos.x, 0.001)
        assertEquals(-20.0, pos.y, 0.001)
    }

    @Test
    fun dragPastTheContentStopsAtItsEdge() {
        val tracker = tracker()
        // Each drag moves minus 80 on both axes. On x three drags would reach minus 240, which is
        // held at minus 200; on y the second drag would reach minus 160, which is held at minus
        // 100.
        tracker.drag(90f, 90f, 10f, 10f)
        tracker.drag(90f, 90f, 10f, 10f)
        tracker.drag(90f, 90f, 10f, 10f)

        // Content 300 x 200 in a 100 x 100 view scrolls at most 200 and 100.
        val pos = tracker.queryStableScrollPos().scrollPos
        assertEquals(-200.0, pos.x, 0.001)
        assertEquals(-100.0, pos.y, 0.001)
    }
}
