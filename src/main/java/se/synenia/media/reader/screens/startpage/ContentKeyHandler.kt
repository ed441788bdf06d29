/*
 * Handles D-pad up and down for the start page content list. On a key-down press it first asks the
 * FocusManager to move focus, and only if that fails scrolls the LazyListState one item on the
 * given coroutine scope. The caller keeps isListHasFocusDelegate current; while it is false, every
 * event is passed on. Returning true consumes the event, and false lets other handlers see it.
 */
package se.synenia.media.reader.screens.startpage

import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

internal class ContentKeyHandler(
    private val focusManager: FocusManager,
    private val contentListState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val isListHasFocusDelegate: MutableState<Boolean>
) : (ComposeKeyEvent) -> Boolean {
    /**
     * Unwraps the Compose event to the platform KeyEvent, so the same logic can also be called
     * directly with native events.
     */
    override fun invoke(event: ComposeKeyEvent): Boolean = handleKeyEvent(event.nativeKeyEvent)

    // Up/down first try to move focus; if focus can't move, the list scrolls by one item.
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (!isListHasFocusDelegate.value) {
            return false
        }
        // Key-up and other event types return false, so each press acts only once.
        if (ComposeKeyEvent(event).type != KeyEventType.KeyDown) return false

        val keyEvent = Key(event.keyCode)
        if (keyEvent == Key.DirectionDown) {
            val handled = focusManager.moveFocus(FocusDirection.Down)
            if (handled) return true
            Timber.d("Focus can not move down; scrolling the list")
            val layoutInfo = contentListState.layoutInfo
            val nrItems = layoutInfo.totalItemsCount
            val lastItem = layoutInfo.visibleItemsInfo.lastOrNull()
            val listLastItemIndex = lastItem?.index ?: 0
            // Example: with 10 items and index 9 visible last, 9 < 9 fails, so nothing scrolls and
            // the event is not consumed.
            if (contentListState.canScrollForward && listLastItemIndex < nrItems - 1) {
                coroutineScope.launch {
                    scrollToItemAfterFirstVisible(contentListState)
                }
                return true
            } else {
                Timber.d("The list can not scroll down")
            }
        } else if (keyEvent == Key.DirectionUp) {
            val handled = focusManager.moveFocus(FocusDirection.Up)
            if (handled) return true
            Timber.d("Focus can not move up; scrolling the list")
            val firstVisibleItemIndex = contentListState.firstVisibleItemIndex
            // At index 0 there is nothing above to scroll to, so the event falls through and
            // returns false.
            if (contentListState.canScrollBackward && firstVisibleItemIndex > 0) {
                coroutineScope.launch {
                    scrollToItemBeforeVisible(contentListState, firstVisibleItemIndex)
                }
                return true
            } else {
                Timber.d("The list can not scroll up")
            }
        }
        return false
    }
}
