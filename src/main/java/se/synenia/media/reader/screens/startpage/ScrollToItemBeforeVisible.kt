/*
 * Jumps the list without animation to the item before the given index. ContentKeyHandler calls it
 * only with an index above zero.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToItemBeforeVisible(
    contentListState: LazyListState,
    firstVisibleItemIndex: Int
) {
    contentListState.scrollToItem(firstVisibleItemIndex - 1)
}
