/*
 * Immutable row model for the favorites list, where the default NoFavorite means the row has no
 * favorite control.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import se.synenia.prenly.domain.model.Media

data class OverviewTitle(
    val titleId: Int,
    val displayName: String,
    val thumbnail: Media?,
    val favorite: Favorite = Favorite.NoFavorite,
)
