/*
 * Exposes a publication's thumbnail to Compose as a State that starts as Loading and later becomes
 * Success or Error. The IssueInfo overload only unpacks the identifier and thumbnail media and
 * delegates. The other overload runs a produceState producer that hands a listener to
 * ThumbnailFetchService, and the listener's callbacks write the result into the state.
 */
package se.synenia.media.reader.widget.startpage

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import se.synenia.media.reader.service.ThumbnailFetchService
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.Media

@Composable
fun fetchThumbnailForPublication(
    publicationInfo : IssueInfo
): State<ImageLoadingResult> = fetchThumbnailForPublication(
    publicationIdentifier = publicationInfo.identifier,
    publicationMedia = publicationInfo.thumbnail
)

@Composable
fun fetchThumbnailForPublication(
    publicationIdentifier: IssueIdentifier,
    publicationMedia: Media?
): State<ImageLoadingResult> = produceState<ImageLoadingResult>(initialValue = ImageLoadingResult.Loading, publicationMedia?.thumbnailId) {
    val bitmapListener = object : ThumbnailFetchService.BitmapListener {
        override fun onThumbnailFetched(
            issueIdentifier: IssueIdentifier?,
            mediaId: String,
            bitmap: Bitmap?
        ) {
            // A fetched callback with a null bitmap ends as Error, the same as an explicit
            // failure.
            if (bitmap != null) {
                value = ImageLoadingResult.Success(bitmap)
            } else {
                val error = IllegalStateException("thumbnail for issueId: $issueIdentifier cannot be fetched")
                value = ImageLoadingResult.Error(error)
            }
        }

        override fun onThumbnailFetchFailed(issueIdentifier: IssueIdentifier?) {
            val error = IllegalStateException("thumbnail for issueId: $issueIdentifier cannot be fetched")
            value = ImageLoadingResult.Error(error)
        }
    }
    // With null media no fetch starts, so the state stays Loading.
    publicationMedia?.let {
        ThumbnailFetchService.fetchThumbnail(publicationIdentifier, publicationMedia, bitmapListener)
    }
}
