/*
 * Wraps the repository's podcast queries as one-shot suspend calls. Each method passes its
 * arguments to the matching repository method and waits for only the first value the returned flow
 * emits. Callers therefore get a single DataResult rather than a stream. first() cancels the
 * collection once that value arrives, and it throws if the flow completes without emitting.
 */
package se.synenia.media.reader.podcastmanager

import kotlinx.coroutines.flow.first
import se.synenia.prenly.domain.model.Podcast
import se.synenia.prenly.domain.model.PodcastEpisode
import se.synenia.prenly.domain.model.PodcastEpisodeAudio
import se.synenia.prenly.domain.model.PodcastStartPageEpisode
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.net.DataResult

class PodcastManager(private val repository: Repository) {

    suspend fun getPodcast(podcastSlug: String): DataResult<Podcast> {
        return repository.getPodcast(podcastSlug).first()
    }

    suspend fun getPodcastEpisode(podcastSlug: String, episodeSlug: String): DataResult<PodcastEpisode> {
        return repository.getPodcastEpisode(podcastSlug, episodeSlug).first()
    }

    suspend fun getPodcastEpisodeAudio(podcastSlug: String, episodeSlug: String): DataResult<PodcastEpisodeAudio> {
        return repository.getPodcastEpisodeAudio(podcastSlug, episodeSlug).first()
    }

    /**
     * With the defaults, getPodcastEpisodes(slug) asks for 20 episodes starting at offset 0. To
     * fetch later pages, callers pass a larger offset.
     */
    suspend fun getPodcastEpisodes(podcastSlug: String, limit: Int = DEFAULT_PODCAST_LIMIT, offset: Int = 0): DataResult<List<PodcastEpisode>> {
        return repository.getPodcastEpisodes(podcastSlug, limit, offset).first()
    }

    suspend fun getPodcasts(): DataResult<List<Podcast>> {
        return repository.getPodcasts().first()
    }

    suspend fun startPageEpisodes(componentId: Int): DataResult<List<PodcastStartPageEpisode>> {
        return repository.getStartPagePodcastEpisodes(componentId).first()
    }

    companion object {
        const val DEFAULT_PODCAST_LIMIT = 20
    }
}
