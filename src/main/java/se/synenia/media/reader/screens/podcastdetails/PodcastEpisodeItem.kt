/*
 * Immutable data for one podcast episode row: dates, duration, text, a premium flag, nullable
 * image and audio URLs, and playing and playlist flags that default to false.
 */
package se.synenia.media.reader.screens.podcastdetails

import kotlin.time.Duration
import org.joda.time.LocalDate

data class PodcastEpisodeItem(
    val id: String = "",
    val date: LocalDate,
    val duration: Duration,
    val title: String,
    val publicationDate: LocalDate,
    val description: String,
    val isPlaying: Boolean = false,
    val inPlaylist: Boolean = false,
    val showPremiumLabel: Boolean,
    val imageUrl: String?,
    val audioUrl: String?
)
