/*
 * Effect carrying the ids of newly added favorites, with their count derived from them.
 */
package se.synenia.media.reader.screens.startpage.effects

data class ShowFavoritesEffect (
    val newFavoritesIds: List<Int>
) {
    val newFavoritesCount: Int
        get() = newFavoritesIds.size
}
