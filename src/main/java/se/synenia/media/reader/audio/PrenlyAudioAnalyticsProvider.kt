/*
 * Reports the start and stop of audio playback to Analytics, picking the event by the item's type:
 * article audio, podcast episode or other external audio. Each start records a session with a
 * wall-clock timestamp in a shared list. A later stop for the same id uses that session to work
 * out listening time in whole seconds, reports it and removes the session.
 */
package se.synenia.media.reader.audio

import org.koin.core.annotation.Single
import timber.log.Timber
import unnamed.ArticleMediaRequest
import unnamed.AudioAnalyticsProvider
import unnamed.ExternalAudio
import unnamed.MediaItem
import unnamed.PodcastInfo
import unnamed.UnsupportedAudioItemException
import se.synenia.media.reader.reporting.Analytics
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit

/**
 * Analytics provider for audio items.
 *
 * This provider logs the start and stop of audio items.
 */
@Single(binds = [AudioAnalyticsProvider::class])
internal class PrenlyAudioAnalyticsProvider() : AudioAnalyticsProvider {

    /**
     * Open sessions in start order. An entry stays until a matching stop has reported it, so a
     * stop with no earlier start is silently ignored.
     */
    private val openAudioSessions: MutableList<CurrentlyTrackedItem> = mutableListOf()

    data class CurrentlyTrackedItem(
        val audioItem: MediaItem?,
        val startTimestamp: Long = System.currentTimeMillis()
    ) {
        // Elapsed wall-clock time since the session was created. For example, a session created at
        // 1000 ms and measured at 4500 ms gives 3500 ms.
        fun calculateDuration(): kotlin.time.Duration {
            return (System.currentTimeMillis() - startTimestamp).milliseconds
        }
    }

    override fun logAudioStart(audioItem: MediaItem?, playbackPosition: Int) {
        // Recorded before the type check, so a null item or one that later throws is still tracked
        // as a session.
        openAudioSessions += CurrentlyTrackedItem(audioItem)

        when (audioItem) {
            is ArticleMediaRequest -> {
                Analytics.logArticleAudioStart(audioItem.articleId.toInt(), audioItem.issueId, playbackPosition)
            }

            is ExternalAudio -> {
                // Podcast metadata selects the episode event, and no auxiliary data means plain
                // external audio. Any other auxiliary data type is rejected.
                when (val item = audioItem.auxiliaryData) {
                    is PodcastInfo -> Analytics.logPodcastEpisodeStart(
                        episode = item,
                        duration = audioItem.durationMillis,
                        playbackPositionMillis = playbackPosition
                    )

                    null -> {
                        Analytics.logExternalAudioStart(audioItem, playbackPosition)
                    }

                    else -> {
                        throw UnsupportedAudioItemException(false)
                    }
                }
            }

            null -> {
                Timber.w("No audio item to report")
            }

            else -> throw UnsupportedAudioItemException(false)
        }

    }

    override fun logAudioStop(audioItem: MediaItem?, playbackPosition: Int) {
        // Matches on id only and takes the first open session. When both ids are null, a null stop
        // matches a session that was started with null.
        val trackedItem = openAudioSessions.find { it.audioItem?.id == audioItem?.id }

        if (trackedItem == null) {
            return
        }

        // Truncated to whole seconds, so 3500 ms becomes 3 and anything under 1000 ms becomes 0.
        val duration = trackedItem.calculateDuration().toLong(DurationUnit.SECONDS).toInt()

        when (audioItem) {
            is ArticleMediaRequest -> {
                Analytics.logArticleAudioStop(audioItem.articleId.toInt(), audioItem.issueId, playbackPosition, duration)
            }

            is ExternalAudio -> {
                when (val item = audioItem.auxiliaryData) {
                    is PodcastInfo -> Analytics.logPodcastEpisodeStop(
                        episode = item,
                        duration = audioItem.durationMillis,
                        playbackPositionMillis = playbackPosition,
                        listenDuration = duration
                    )

                    null -> {
                        Analytics.logExternalAudioStop(audioItem, playbackPosition, duration)
                    }

                    else -> {
                        throw UnsupportedAudioItemException(false)
                    }
                }
            }

            null -> {
                Timber.w("No audio item to report")
            }

            else -> throw UnsupportedAudioItemException(false)
        }

        // Reached only when reporting ends without an exception, and it closes just the one
        // session found above, even if several share the id.
        openAudioSessions.remove(trackedItem)
    }
}
