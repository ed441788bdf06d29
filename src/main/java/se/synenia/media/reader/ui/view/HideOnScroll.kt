/*
 * Turns vertical nested-scroll movement into show and hide events without taking any of the
 * scroll. hideOnScroll installs a connection built by rememberHideOnScroll, and each pre-scroll
 * delta is added to a running total that restarts when the direction flips. The total is compared
 * with plus and minus the threshold's numeric value, and the callback runs only when the reported
 * visibility changes. The running total and the last reported value live in remembered state that
 * outlives a rebuild of the connection for a new threshold.
 */
package se.synenia.media.reader.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

fun Modifier.hideOnScroll(
    threshold: Dp = 20.dp,
    onHideShowEvent: (ConnectedScrollVisibility) -> Unit,
) = composed {
    // composed lets this modifier call the remembered helper, giving each element it is applied to
    // its own connection and state.
    val connection = rememberHideOnScroll(threshold, onHideShowEvent)
    nestedScroll(connection)
}

@Composable
private fun rememberHideOnScroll(
    threshold: Dp,
    onScrollVisibilityChange: (ConnectedScrollVisibility) -> Unit,
): NestedScrollConnection {
    // Kept outside the threshold-keyed remember, so the total and last value survive a rebuild;
    // lastValue starts at Show, so a first run past plus the threshold sends nothing.
    var lastScroll by remember { mutableFloatStateOf(0f) }

    var lastValue by remember { mutableStateOf(ConnectedScrollVisibility.Show) }

    return remember(threshold) {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                val dy = available.y.also {
                    // Deltas under half a unit return at once, leaving the total and the
                    // visibility untouched.
                    if (abs(it) < 0.5f) return Offset.Zero
                }

                // A change of scroll direction restarts the accumulated distance
                var newY = lastScroll.let { prev ->
                    if ((prev < 0 && dy > 0) || (prev > 0 && dy < 0)) 0f else prev
                } + dy

                // Stored so the next delta can detect a change of direction.
                lastScroll = newY

                // A total below minus the threshold hides; a total between minus and plus the
                // threshold, or exactly at either, changes nothing. With threshold 20: prev -8, dy 12
                // resets to 0 and gives 12, no change.
                if (newY < -threshold.value) {
                    // Only a transition calls back: with threshold 20, totals -25 then -40 send
                    // Hide once.
                    if (lastValue != ConnectedScrollVisibility.Hide) {
                        lastValue = ConnectedScrollVisibility.Hide
                        onScrollVisibilityChange(ConnectedScrollVisibility.Hide)
                    }
                }

                if (newY > threshold.value) {
                    if (lastValue != ConnectedScrollVisibility.Show) {
                        lastValue = ConnectedScrollVisibility.Show
                        onScrollVisibilityChange(ConnectedScrollVisibility.Show)
                    }
                }

                // Returning zero consumes nothing, so the scrolling child still gets the whole
                // delta.
                return Offset.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                return Offset.Zero
            }
        }
    }
}
