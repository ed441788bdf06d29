/*
 * Holds the immutable display data for one podcast episode in the start-page component. It
 * combines episode and parent-podcast fields with audio and queue status, loading and open flags,
 * and the source PodcastEpisode.
 */
package se.synenia.media.reader.widget.startpage.podcast.entity

import kotlin.time.Duration
import org.joda.time.LocalDate
import se.synenia.media.reader.widget.startpage.ArticleItemData
import se.synenia.prenly.domain.model.PodcastEpisode

/**
 * artUri is set once in the class body from imageUrl and podcastCoverImageUrl, so copy() computes
 * it again, and it is left out of equals, hashCode and toString.
 */
data class PodcastEpisodeItem(
    val slug: String,
    val guid: String,
    val podcastSlug: String,
    val podcastTitle: String,
    val podcastCoverImageUrl: String?,
    val date: LocalDate,
    val duration: Duration,
    val title: String,
    val publicationDate: LocalDate,
    val description: String,
    val audioStatus: ArticleItemData.AudioStatus,
    val audioQueueStatus: ArticleItemData.AudioQueueStatus,
    val isBeingOpen: Boolean = false,
    val showPremiumLabel: Boolean,
    val imageUrl: String?,
    val audioUrl: String?,
    val episode: PodcastEpisode,
    val isAudioLoading: Boolean,
) {
    // Episode image, falling back to the podcast cover.
    val artUri: String? = imageUrl ?: podcastCoverImageUrl
}
