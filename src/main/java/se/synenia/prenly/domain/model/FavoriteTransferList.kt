package se.synenia.prenly.domain.model

/**
 * Favorite titles before login (previous) and of the logged-in user (current).
 */
data class FavoriteTransferList(
    val previousTitleIds: List<Int>,
    val currentTitleIds: List<Int>,
)
