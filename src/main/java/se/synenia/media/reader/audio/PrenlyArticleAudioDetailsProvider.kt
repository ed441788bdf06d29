/*
 * Gives the audio service what it needs for reader articles: their thumbnails and their audio
 * details. fetchThumbnail builds an issue identifier and a JPEG media reference from the checksum
 * and asks ThumbnailFetchService for the image. On success it forwards the media id and bitmap to
 * the caller's listener. getArticleAudioDetails turns the first repository result for an article
 * into a success carrying url, hash and duration, or a failure carrying the error.
 */
package se.synenia.media.reader.audio

import android.graphics.Bitmap

import org.koin.core.annotation.Single
import timber.log.Timber

import se.synenia.media.reader.service.ThumbnailFetchService
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.durationMillis

import unnamed.ArticleAudioDetailsProvider
import unnamed.ArticleAudioDetails
import unnamed.ArticleAudioDetailsFailure
import unnamed.ArticleAudioDetailsSuccess

/**
 * Koin keeps one instance for ArticleAudioDetailsProvider.
 */
@Single(binds = [ArticleAudioDetailsProvider::class])
class PrenlyArticleAudioDetailsProvider : ArticleAudioDetailsProvider {

    override fun fetchThumbnail(
        issueId: String,
        titleId: Int,
        articleId: Int,
        thumbnailChecksum: String,
        onThumbnailFetchedListener: (String, Bitmap) -> Unit
    ) {
        ThumbnailFetchService.fetchThumbnail(
            IssueIdentifier(titleId, issueId),
            Media(checksum = thumbnailChecksum, _type = "image/jpeg"),
            object : ThumbnailFetchService.BitmapListener {
                // Only logged: the caller's listener is not called on failure, so callers get
                // nothing back.
                override fun onThumbnailFetchFailed(issueIdentifier: IssueIdentifier) {
                    Timber.w("Failed to fetch thumbnail - $issueIdentifier")
                }

                override fun onThumbnailFetched(
                    issueIdentifier: IssueIdentifier,
                    mediaId: String,
                    thumbnail: Bitmap
                ) {
                    onThumbnailFetchedListener(mediaId, thumbnail)
                }
            }
        )
    }

    override fun getArticleAudioDetails(issueId: String, articleId: Int) =
        RepositoryFactory.obtainRepo().getArticleAudio(issueId, articleId).firstOrError()
            .map<ArticleAudioDetails> { dataResult ->
                if (dataResult.indicatesSuccess()) {
                    ArticleAudioDetailsSuccess(
                        url = dataResult.data.url,
                        hash = dataResult.data.hash,
                        duration = dataResult.data.durationMillis()
                    )
                } else {
                    // A failed result still completes the Single normally, carrying the error as
                    // data.
                    ArticleAudioDetailsFailure(dataResult.error)
                }
            }
}
