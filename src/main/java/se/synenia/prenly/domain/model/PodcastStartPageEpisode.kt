/*
 * Models an episode as the podcast start-page component returns it, including its channel and
 * category. The extension function turns it into the PodcastEpisode type used elsewhere.
 */
package se.synenia.prenly.domain.model

import org.joda.time.LocalDate

/**
 * An episode shown by the podcast start-page component, with its channel.
 */
data class PodcastStartPageEpisode(
    val slug: String,
    val guid: String,
    val channelSlug: String,
    val channelTitle: String,
    val coverImageUrl: String?,
    val title: String,
    val description: String,
    val category: String?,
    val publishDate: LocalDate,
    val episodeNumber: Int?,
    val isPremium: Boolean,
    val showPremiumLabel: Boolean,
    val audio: Audio,
    val audioUrl: String?,
)

/**
 * Drops channelSlug, channelTitle and category, and sets descriptionHtml to null because this type
 * carries only the plain description.
 */
fun PodcastStartPageEpisode.toPodcastEpisode(): PodcastEpisode = PodcastEpisode(
    slug = slug,
    guid = guid,
    title = title,
    description = description,
    descriptionHtml = null,
    coverImageUrl = coverImageUrl,
    episodeNumber = episodeNumber,
    publishDate = publishDate,
    audio = audio,
    audioUrl = audioUrl,
    isPremium = isPremium,
    showPremiumLabel = showPremiumLabel,
)
