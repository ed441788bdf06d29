/*
 * Where a player thumbnail comes from: a plain URL or an issue media thumbnail.
 */
package se.synenia.media.reader.audio

import se.synenia.media.reader.imageloader.IssueMediaThumbnail

sealed class ImageData {
    data class ImageUrl(val url: String) : ImageData()
    data class PrenlyImage(val issueMedia: IssueMediaThumbnail) : ImageData()
}
