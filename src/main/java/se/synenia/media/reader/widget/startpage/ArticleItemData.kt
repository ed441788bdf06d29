/*
 * Holds what one article entry shows: its identity, text, optional thumbnail and audio state.
 * Audio state appears both as the two sealed statuses and as separate Boolean flags, and nothing
 * here keeps them in agreement.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.prenly.domain.model.IssueIdentifier
import androidx.compose.runtime.Stable

/**
 * Data class, so equality compares all fields and changes are made with copy(); audioStatus,
 * isAudioLoading and audioQueueStatus have no defaults and must always be passed.
 */
data class ArticleItemData(
    val articleId: Long,
    val issueIdentifier: IssueIdentifier,
    val sectionName: String,
    val pageNo: Int?,
    val audioDuration: Int?,
    val headline: String,
    val excerpt: String?,
    val thumbnail: IssueMediaThumbnail? = null,
    val isBeingOpen: Boolean = false,
    val audioStatus: AudioStatus,
    @property:Stable
    val hasAudio: Boolean = false,
    @property:Stable
    val isPlaying: Boolean = false,
    @property:Stable
    val isAudioLoading: Boolean,
    val audioQueueStatus: AudioQueueStatus,
    @property:Stable
    val isQueued: Boolean = false,
) {
    /**
     * Sealed, so a when over these three objects needs no else branch.
     */
    sealed interface AudioQueueStatus {
        data object NotAvailable : AudioQueueStatus
        data object Available: AudioQueueStatus
        data object Queued: AudioQueueStatus
    }

    /**
     * Four playback states, likewise exhaustively matchable.
     */
    sealed interface AudioStatus {
        data object NotAvailable : AudioStatus
        data object Available: AudioStatus
        data object Loading: AudioStatus
        data object Playing: AudioStatus
    }
}
