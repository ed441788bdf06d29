/*
 * Holds what the podcast component shows: its parameters, the episode list and a loading flag, all
 * defaulted so an empty state needs no arguments.
 */
package se.synenia.media.reader.widget.startpage.podcast.state

import se.synenia.media.reader.widget.startpage.podcast.entity.PodcastEpisodeItem
import se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams

data class PodcastComponentState(

    val params: PodcastStartPageComponentParams = PodcastStartPageComponentParams(),
    val episodes: List<PodcastEpisodeItem> = emptyList(),
    val episodesLoading: Boolean = false
)
