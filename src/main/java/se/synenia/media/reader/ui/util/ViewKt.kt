/*
 * Lets a Compose node wrap an Android View and move key or D-pad focus between the two. When the
 * Compose node gains focus, it scrolls itself into view and hands focus to the view. While the
 * view holds focus, a Down press steps through the view's own focusables in order before focus
 * moves on to the next Compose target. onFocusChanged sits before focusable in the chain so that
 * it observes that node's focus state.
 */
package se.synenia.media.reader.ui.util

import android.view.View
import androidx.compose.foundation.focusable
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch

/**
 * Makes the modifier focusable and passes focus between the compose side and the focusables of [view].
 */
@Composable
fun Modifier.focusablePrenlyAndroidView(
    view: View?,
    bringIntoViewRequester: BringIntoViewRequester = remember { BringIntoViewRequester() },
): Modifier {
    val focusManager = LocalFocusManager.current
    // The scope is tied to this composition, so coroutines started by focus changes are cancelled
    // when the node leaves.
    val scope = rememberCoroutineScope()

    return then(
        Modifier
            .onPreviewKeyEvent { event ->
                if (view == null) return@onPreviewKeyEvent false
                // Key events are only intercepted while focus is inside the view; otherwise
                // Compose handles them as usual.
                if (view.hasFocus()) {
                    if (
                        event.key == Key.DirectionDown &&
                        event.type == KeyEventType.KeyDown
                    ) {
                        // Collects the view's focusable descendants, and the view itself if it is
                        // focusable, in forward traversal order.
                        val focusables = ArrayList<View>().also {
                            view.addFocusables(it, View.FOCUS_FORWARD)
                        }
                        // The index is -1 when nothing inside is focused or the focused view is
                        // not in the list.
                        val index = focusables.indexOf(view.findFocus())

                        // With three focusables and focus on index 1, index 2 is asked for focus
                        // and the event is consumed. On index 2, the last one, or if requestFocus
                        // refuses, control falls through to Compose.
                        if (
                            index >= 0 && index < focusables.lastIndex &&
                            focusables[index + 1].requestFocus()
                        ) {
                            return@onPreviewKeyEvent true
                        }
                        // Moves Compose focus onward, yet the event still is not consumed, so
                        // later handlers also see it.
                        focusManager.moveFocus(FocusDirection.Next)
                    }
                }
                // Let other handlers take care of it
                false
            }
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged { state ->
                if (state.isFocused || state.hasFocus) {
                    // Two child coroutines run side by side, so scrolling into view does not hold
                    // back handing focus to the view.
                    scope.launch {
                        launch {
                            bringIntoViewRequester.bringIntoView()
                        }
                        launch {
                            // Waits one frame for the focus change to settle. The view is then
                            // asked for focus only if it does not already hold it.
                            awaitFrame()
                            if (view != null && !view.hasFocus()) {
                                view.requestFocus()
                            }
                        }
                    }
                }
            }
            .focusable()
    )
}
