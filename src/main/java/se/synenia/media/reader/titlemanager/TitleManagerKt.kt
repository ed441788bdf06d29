/*
 * Computes which previous favorite ids are missing from the current list, and whether there are
 * any.
 */
@file:JvmName("TitleManagerKt")

package se.synenia.media.reader.titlemanager

import se.synenia.prenly.domain.model.FavoriteTransferList

val FavoriteTransferList.newFavorites: List<Int>
    get() {
        val prevIds = previousTitleIds
        val currentIds = currentTitleIds
        if (currentIds.isEmpty()) {
            return prevIds.toList()
        }
        // Example: previous [1, 2, 3] and current [2] give [1, 3].
        return prevIds.filter { !currentIds.contains(it) }
    }

fun FavoriteTransferList.hasNewFavorites(): Boolean {
    return newFavorites.isNotEmpty()
}
