/*
 * Screen state: the titles to render, where an empty list shows the empty message.
 */
package se.synenia.media.reader.screens.mycontent.favorites

data class FavoritesState(
    val titles: List<OverviewTitle>,
)
