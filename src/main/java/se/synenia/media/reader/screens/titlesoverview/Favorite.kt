/*
 * Models a title's favorite status: either known, with a token, or absent.
 */
package se.synenia.media.reader.screens.titlesoverview

sealed class Favorite {
    data class FavoriteData(val isFavorite: Boolean, val token: Any): Favorite()
    object NoFavorite: Favorite()
}
