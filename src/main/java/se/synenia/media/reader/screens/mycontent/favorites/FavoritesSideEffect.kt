/*
 * One-off events from the view model; opening a title's page is the only one.
 */
package se.synenia.media.reader.screens.mycontent.favorites

sealed interface FavoritesSideEffect {
    data class OpenTitlePageEffect(
        val titleId: Int,
    ) : FavoritesSideEffect
}
