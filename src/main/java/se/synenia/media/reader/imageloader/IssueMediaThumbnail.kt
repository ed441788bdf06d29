package se.synenia.media.reader.imageloader

import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

/**
 * Glide model of the thumbnail of one media item of an issue.
 */
data class IssueMediaThumbnail(
    @JvmField val issueIdentifier: IssueIdentifier,
    @JvmField val media: Media,
)
