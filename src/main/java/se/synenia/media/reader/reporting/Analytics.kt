/*
 * Turns app events into a named event with string parameters and passes each one to every
 * configured reporter. init replaces the reporter list built from the configurations, and until
 * init runs, events reach no reporter. report drops parameters whose value is null and turns the
 * rest into strings. Every public method is @JvmStatic, so Java code can call
 * Analytics.sendAppOpen and the others without going through INSTANCE.
 */
package se.synenia.media.reader.reporting

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.ReplicaPage
import se.synenia.prenly.reader.variantconfiguration.AnalyticsReporterConfiguration
import se.synenia.prenly.reader.variantconfiguration.MatomoReporterConfiguration
import timber.log.Timber
import unnamed.ExternalAudio
import unnamed.PodcastInfo

/**
 * The app's analytics facade: each call becomes one named event with its parameters, handed to
 * every reporter that [init] set up from the variant's reporter configurations.
 */
object Analytics {

    /** Receives each event: its name and parameters. */
    private fun interface EventReporter {
        fun report(event: String, params: Map<String, String>)
    }

    /**
     * Copy-on-write, so report can iterate while init replaces the list on another thread without
     * a ConcurrentModificationException.
     */
    private val reporters = CopyOnWriteArrayList<EventReporter>()

    @JvmStatic
    fun init(application: Application, configurations: List<AnalyticsReporterConfiguration>) {
        // Clearing first makes init replace the reporters instead of adding to them, so a second
        // call still leaves one reporter per configuration.
        reporters.clear()
        // Each configuration maps to exactly one reporter. The when is an expression with a single
        // branch, so it compiles only while MatomoReporterConfiguration is the sole subtype of the
        // sealed configuration type.
        configurations.mapTo(reporters) { configuration ->
            when (configuration) {
                // The Matomo SDK can't be had in this build, so its events go to the log.
                is MatomoReporterConfiguration -> EventReporter { event, params -> Timber.tag("Matomo").i("$event $params") }
            }
        }
    }

    private fun report(event: String, vararg params: Pair<String, Any?>) {
        // Example: ("title" to null, "page_number" to 3) becomes {page_number=3}, so a null value
        // drops its key instead of sending "null". For a repeated key, toMap keeps the last value.
        val values = params.mapNotNull { (key, value) -> value?.let { key to it.toString() } }.toMap()
        reporters.forEach { it.report(event, values) }
    }

    /**
     * These are the shared parameters for issue events; callers spread them with *, so they sit
     * among the other pairs.
     */
    private fun Issue.params() = arrayOf("title_id" to titleId, "publication_id" to id)

    /**
     * notificationsEnabled is nullable, and null leaves the parameter out instead of reporting
     * false.
     */
    @JvmStatic
    fun sendAppOpen(notificationsEnabled: Boolean?) =
        report("prenly_app_open", "notifications_enabled" to notificationsEnabled)

    /**
     * Only title may be null, and then it is left out.
     */
    @JvmStatic
    fun sendPushMessageOpen(uid: String, sentAt: String, title: String?, body: String) =
        report("prenly_push_notification_open", "notification_id" to uid, "sent_at" to sentAt, "title" to title, "body" to body)

    @JvmStatic
    fun sendTitleOpen(titleId: Int) = report("title_open", "title_id" to titleId)

    @JvmStatic
    fun sendTitlesOverviewOpen() = report("titles_overview_open")

    /**
     * The category goes out under the key banner_id.
     */
    @JvmStatic
    fun sendBannerClick(category: String, url: String) =
        report("banner_click", "banner_id" to category, "banner_url" to url)

    @JvmStatic
    fun sendPublicationOpen(publication: Issue) = report("publication_open", *publication.params())

    @JvmStatic
    fun sendArticleOpen(contextId: String, publication: Issue, article: Article) =
        report("article_open", "context_id" to contextId, *publication.params(), "article_id" to article.id)

    /**
     * Sends the same keys as article_open, plus read_time.
     */
    @JvmStatic
    fun logArticleView(contextId: String, publication: Issue, article: Article, timeSpent: Int) =
        report("article_view", "context_id" to contextId, *publication.params(), "article_id" to article.id, "read_time" to timeSpent)

    /**
     * This overload also sends context_id and orientation. The one below sends only the issue
     * parameters and the page number.
     */
    @JvmStatic
    fun sendReplicaPageOpen(contextId: String, publication: Issue, page: ReplicaPage, orientation: Int) =
        report("replica_page_open", "context_id" to contextId, *publication.params(), "page_number" to page.pageNumber, "orientation" to orientation)

    @JvmStatic
    fun sendReplicaPageOpen(publication: Issue, page: ReplicaPage) =
        report("replica_page_open", *publication.params(), "page_number" to page.pageNumber)

    /**
     * Example: pages 4 and 5 give page_numbers "4,5". With no pages the value is an empty string,
     * and it is still sent because it isn't null.
     */
    @JvmStatic
    fun logReplicaPagesView(contextId: String, publication: Issue, timeSpent: Int, vararg pages: ReplicaPage) =
        report(
            "replica_pages_view", "context_id" to contextId, *publication.params(),
            "page_numbers" to pages.joinToString(",") { it.pageNumber.toString() }, "read_time" to timeSpent,
        )

    /**
     * box_id is dropped when it is null, as in the view event below.
     */
    @JvmStatic
    fun sendReplicaBoxLinkClick(contextId: String, publication: Issue, pageNumber: Int, url: String, boxId: String?) =
        report("replica_box_link_click", "context_id" to contextId, *publication.params(), "page_number" to pageNumber, "box_url" to url, "box_id" to boxId)

    @JvmStatic
    fun sendReplicaBoxLinkView(contextId: String, publication: Issue, pageNumber: Int, url: String, boxId: String?) =
        report("replica_box_link_view", "context_id" to contextId, *publication.params(), "page_number" to pageNumber, "box_url" to url, "box_id" to boxId)

    /**
     * Article audio events send the issue id string as publication_id, with no title_id.
     */
    @JvmStatic
    fun logArticleAudioStart(articleId: Int, issueId: String, playbackPosition: Int) =
        report("article_audio_start", "article_id" to articleId, "publication_id" to issueId, "playback_position" to playbackPosition)

    /**
     * listenDuration goes out as audio_played.
     */
    @JvmStatic
    fun logArticleAudioStop(articleId: Int, issueId: String, playbackPosition: Int, listenDuration: Int) =
        report(
            "article_audio_stop", "article_id" to articleId, "publication_id" to issueId,
            "playback_position" to playbackPosition, "audio_played" to listenDuration,
        )

    /**
     * Podcast events carry the episode's id and title but no issue, and the duration is sent as
     * given.
     */
    @JvmStatic
    fun logPodcastEpisodeStart(episode: PodcastInfo, duration: Long, playbackPositionMillis: Int) =
        report("podcast_episode_start", "episode_id" to episode.episodeEntityId, "episode_title" to episode.episodeTitle, "audio_duration" to duration, "playback_position" to playbackPositionMillis)

    @JvmStatic
    fun logPodcastEpisodeStop(episode: PodcastInfo, duration: Long, playbackPositionMillis: Int, listenDuration: Int) =
        report(
            "podcast_episode_stop", "episode_id" to episode.episodeEntityId, "episode_title" to episode.episodeTitle, "audio_duration" to duration,
            "playback_position" to playbackPositionMillis, "audio_played" to listenDuration,
        )

    /**
     * External audio is identified only by its id.
     */
    @JvmStatic
    fun logExternalAudioStart(audio: ExternalAudio, playbackPosition: Int) =
        report("external_audio_start", "external_audio_id" to audio.id, "playback_position" to playbackPosition)

    @JvmStatic
    fun logExternalAudioStop(audio: ExternalAudio, playbackPosition: Int, listenDuration: Int) =
        report(
            "external_audio_stop", "external_audio_id" to audio.id,
            "playback_position" to playbackPosition, "audio_played" to listenDuration,
        )
}
