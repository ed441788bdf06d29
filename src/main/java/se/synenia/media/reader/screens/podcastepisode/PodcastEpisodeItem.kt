/*
 * Immutable podcast episode data, compared field by field as a data class.
 */
package se.synenia.media.reader.screens.podcastepisode

import org.joda.time.LocalDate
import kotlin.time.Duration

/**
 * Only id, isPlaying and inPlaylist have defaults, and both URLs may be null.
 */
data class PodcastEpisodeItem(
    val id: String = "",
    val date: LocalDate,
    val duration: Duration,
    val title: String,
    val publication: String,
    val description: String,
    val isPlaying: Boolean = false,
    val inPlaylist: Boolean = false,
    val imageUrl: String?,
    val audioUrl: String?,
    val showPremiumLabel: Boolean,
)
