/*
 * Launch arguments for the podcast details screen, passed as a Parcelable in which only slug is
 * required.
 */
package se.synenia.media.reader.screens.podcastdetails

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class PodcastDetailsArgs(
    val slug: String,
    val title: String = "",
    val publication: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val showPremiumLabel: Boolean = false,
) : Parcelable {
    /**
     * Not written to the parcel; it is computed in the constructor, so it is true only when all
     * four text fields are non-empty, and a slug-only instance gives false.
     */
    @IgnoredOnParcel
    val hasLoaded: Boolean = title.isNotEmpty() && publication.isNotEmpty() && description.isNotEmpty() && imageUrl.isNotEmpty()
}
