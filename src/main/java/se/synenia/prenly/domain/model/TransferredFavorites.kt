package se.synenia.prenly.domain.model

/**
 * The result of moving the device's favorites to the user: the moved ids and the user's favorites
 * after the move.
 */
data class TransferredFavorites(
    val transferredTitleIds: List<Int>,
    val titleIds: List<Int>,
)
