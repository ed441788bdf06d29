/*
 * Jumps the list without animation, so the item after the first visible one becomes the first.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToItemAfterFirstVisible(
    contentListState: LazyListState
) {
    contentListState.scrollToItem(contentListState.firstVisibleItemIndex + 1)
}
