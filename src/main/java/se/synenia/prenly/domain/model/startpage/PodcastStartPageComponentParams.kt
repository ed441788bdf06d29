package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload that leaves a key out still decodes. An absent episode
 * limit becomes 30 and absent channel ids become an empty list.
 */
@Serializable
data class PodcastStartPageComponentParams(
    val header: String? = null,
    val description: String? = null,
    val podcastChannelIds: List<Long> = emptyList(),
    val sortOrder: String? = null,
    val episodesLimit: Int = 30,
    val includeElements: List<String>? = null,
    val backgroundColor: String? = null,
    val headerTextColor: String? = null,
    val descriptionTextColor: String? = null,
    val playIconColor: String? = null,
    val queueIconColor: String? = null,
    val podcastEpisodeBackgroundColor: String? = null,
    val podcastImageBackgroundColor: String? = null,
    val textLabelColor: String? = null,
    val episodeNameTextColor: String? = null,
    val podcastsLinkTextColor: String? = null,
    val podcastsLinkText: String? = null,
) {
    /**
     * Null or unrecognised sortOrder strings fall back to PUBLISH_DATE_DESC, so this never fails.
     * The match is an exact, case-sensitive comparison against each entry's value.
     */
    val sortOrderType:SortOrderType
        get() = SortOrderType.entries.firstOrNull { it.value == sortOrder } ?: SortOrderType.PUBLISH_DATE_DESC
}
