package se.synenia.prenly.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.LocalDate

/**
 * One episode of a podcast channel. audioUrl is null when the episode is premium; it is then
 * fetched through the episode audio call.
 */
@Parcelize
data class PodcastEpisode(
    val slug: String,
    val guid: String,
    val title: String,
    val description: String,
    val descriptionHtml: String?,
    val coverImageUrl: String?,
    val episodeNumber: Int?,
    val publishDate: LocalDate,
    val audio: Audio,
    val audioUrl: String?,
    val isPremium: Boolean,
    val showPremiumLabel: Boolean,
) : Parcelable
