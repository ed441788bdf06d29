/*
 * Tracks how far a lazy list has been scrolled away from its top. After each nested scroll pass,
 * it adds up the vertical scroll that the content consumed. It clamps the total at zero and resets
 * it whenever the list is back at its first item with no offset, reporting each changed value
 * through onScroll.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class ContentNestedScrollConnection(
    private val contentListState: LazyListState,
    private val onScroll: (Float) -> Unit
): NestedScrollConnection {

    var currentOffsetY = 0.0f

    private fun calculateOffsetY(deltaY: Float) {
        val isListScrolled = contentListState.firstVisibleItemIndex != 0 ||
            contentListState.firstVisibleItemScrollOffset != 0

        // The offset goes back to zero once the list is at its top again.
        val newOffsetY =
            if (!isListScrolled) {
                0.0f
            } else if (deltaY == 0.0f) {
                currentOffsetY
            } else {
                (currentOffsetY - deltaY)
                    .let { if (it < 0) 0.0f else it }
            }

        // Skipping equal values keeps onScroll quiet on passes that change nothing. For example,
        // current 10 with deltaY -30 gives 40, while deltaY 50 gives -40, which is clamped to 0.
        if (newOffsetY == currentOffsetY) return

        currentOffsetY = newOffsetY

        onScroll(newOffsetY)
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        calculateOffsetY(consumed.y)

        return super.onPostScroll(consumed, available, source)
    }
}
