/*
 * Actions posted to the view model: the fragment sends ViewLoaded on start, TitleClickedLoaded on
 * a title tap, and IconClick with the item's token.
 */
package se.synenia.media.reader.screens.mycontent.favorites

sealed class FavoritesViewAction {
    data class IconClick(
        val itemId: Long,
        val token: Any,
    ) : FavoritesViewAction()

    data class TitleClickedLoaded(
        val titleId: Int,
    ) : FavoritesViewAction()

    data class LaunchTitlePageRequest(
        val titleId: Int,
    ) : FavoritesViewAction()

    object ViewLoaded : FavoritesViewAction()

    object Retry : FavoritesViewAction()
}
