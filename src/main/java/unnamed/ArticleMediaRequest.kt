/*
 * Describes an article's audio as a media item. The data class keeps the article's ids, names and
 * stream, and its getters turn them into the session's MediaDescriptionCompat and
 * MediaMetadataCompat. Each of these embeds the whole request as JSON, so the request can be
 * rebuilt from either bundle. The article metadata travels with the request for analytics and
 * links.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import kotlinx.parcelize.Parcelize
import se.synenia.media.audio.service.AudioService
import se.synenia.media.reader.pushmessages.entity.UriSerializer
import kotlinx.serialization.Serializable

/**
 * An article's recorded audio. Until the audio service resolves it (AudioQueue.playIssueArticle)
 * the media uri is `QUEUE:<issueId>:<articleId>` and the duration 0; the resolved copy holds the
 * stream url and its duration.
 */
@Serializable
@Parcelize
data class ArticleMediaRequest(
    val titleId: Int,
    val issueId: String,
    val issueName: String?,
    val articleId: Long,
    val section: String,
    val articleName: String,
    val thumbnailChecksum: String?,
    @Serializable(with = UriSerializer::class) override val mediaUri: Uri,
    override val id: String,
    val duration: Long,
    val articleMetadata: ArticleMetadata,
) : MediaItem {
    override val title: String get() = articleName
    /**
     * Falls back to the section when there is no issue name, e.g. issueName null and section
     * "Sport" give "Sport".
     */
    override val subtitle: String get() = issueName ?: section
    override val durationMillis: Long get() = duration

    /** The article's thumbnail is named by its checksum; null when the article has no image. */
    val artUri: String? get() = thumbnailChecksum

    /** The width the thumbnail is asked for in the notification and session artwork. */
    val thumbnailWidth: Long get() = THUMBNAIL_WIDTH

    /**
     * Built afresh on each read, so it always reflects the current fields.
     */
    override val mediaDescription: MediaDescriptionCompat
        get() = MediaDescriptionCompat.Builder()
            .setMediaId(id)
            .setTitle(title)
            .setSubtitle(subtitle)
            .setMediaUri(mediaUri)
            .setExtras(Bundle().apply {
                // Inside apply, this is the Bundle, so the request is named explicitly;
                // Bundle.toMediaItem reads this JSON back.
                putString(AudioService.AUDIO_ITEM_JSON, toJsonString(this@ArticleMediaRequest))
                // The duration is also put here as a plain long, beside the JSON, so the queue
                // item's length can be read without parsing.
                putLong(AudioService.AUDIO_QUEUE_ITEM_DURATION_MILLIS, duration)
            })
            .build()

    /**
     * Carries the same JSON under AUDIO_ITEM_JSON, so the item can also be recovered from the
     * metadata. The section becomes the album and the thumbnail checksum the art uri, which is
     * null for an article without an image.
     */
    override val mediaMetadata: MediaMetadataCompat
        get() = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaUri.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, section)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, artUri)
            .putString(AudioService.AUDIO_ITEM_JSON, toJsonString(this))
            .build()

    companion object {
        private const val THUMBNAIL_WIDTH = 512L
    }
}

/** What analytics and deep links need of the article an audio request was made for. */
@Serializable
@Parcelize
data class ArticleMetadata(
    val titleId: Int,
    @Serializable(with = se.synenia.prenly.domain.model.LocalDateSerializer::class)
    val publicationDate: org.joda.time.LocalDate?,
    val issueSlug: String,
    val issueId: String,
    val articleId: String,
    val articleName: String,
    val articleSlug: String,
) : android.os.Parcelable
