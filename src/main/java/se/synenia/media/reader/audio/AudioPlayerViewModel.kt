package se.synenia.media.reader.audio

import java.util.concurrent.TimeUnit

import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

import unnamed.MediaItem
import unnamed.QueueState
import unnamed.PlaybackStatus
import unnamed.ArticleMediaRequest
import unnamed.ExternalAudio

/**
 * Article requests always map to a thumbnail; external audio only when it has art, and any other
 * item type shows no image.
 */
private fun MediaItem.createThumbnailDataObject(): ImageData? = when (this) {

    is ArticleMediaRequest -> ImageData.PrenlyImage(
        IssueMediaThumbnail(
            IssueIdentifier(this.titleId, this.issueId),
            Media(checksum = this.thumbnailChecksum, _type = "image/jpeg")
        )
    )

    is ExternalAudio -> this.artUri?.let { artUri -> ImageData.ImageUrl(artUri) }

    else -> null
}

/**
 * Converts whole seconds to milliseconds, e.g. 90 becomes 90000.
 */
private fun Int.toMillisLong(): Long = TimeUnit.SECONDS.toMillis(this.toLong())

@Suppress("CyclomaticComplexMethod")
private fun PlaybackStatus.toPlayerState(
    mediaId: String,
    shouldDisplayPlayerAfterQueueChange: Boolean,
): AudioPlayerView.AudioPlayerModel.PlayerState = when (this.state) {
    QueueState.Playing -> AudioPlayerView.AudioPlayerModel.PlayerState.Playing
    QueueState.Loading -> AudioPlayerView.AudioPlayerModel.PlayerState.Loading
    QueueState.Error -> AudioPlayerView.AudioPlayerModel.PlayerState.Error
    else -> {
        // Idle stays visible while the queue is active, right after a queue change, or while a
        // media id is set and the queue is not closed.
        AudioPlayerView.AudioPlayerModel.PlayerState.Idle(
            isActive = state.active || shouldDisplayPlayerAfterQueueChange ||
                    (mediaId.isNotBlank() && state != QueueState.Closed)
        )
    }
}

/**
 * Truncates toward zero, so 1999 ms becomes 1 second.
 */
private fun Long.toSecondsInt(): Int = TimeUnit.MILLISECONDS.toSeconds(this).toInt()
