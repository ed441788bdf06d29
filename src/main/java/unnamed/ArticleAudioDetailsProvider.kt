/*
 * Declares where the audio service gets an article's stream and thumbnail. getArticleAudioDetails
 * answers once through a Single, with either a success holding url, hash and duration or a failure
 * holding the error. fetchThumbnail reports back through a callback instead.
 */
package unnamed

import android.graphics.Bitmap
import io.reactivex.rxjava3.core.Single

/** Where the audio service gets an article's audio stream and thumbnail. */
interface ArticleAudioDetailsProvider {
    /** Fetches the article's thumbnail; the listener gets the thumbnail's media id and the bitmap. */
    fun fetchThumbnail(
        issueId: String,
        titleId: Int,
        articleId: Int,
        thumbnailChecksum: String,
        onThumbnailFetchedListener: (String, Bitmap) -> Unit
    )

    fun getArticleAudioDetails(issueId: String, articleId: Int): Single<ArticleAudioDetails>
}

/** An article's audio, or why it can't be had. */
sealed interface ArticleAudioDetails

/** The stream url, its hash and its duration in milliseconds. */
data class ArticleAudioDetailsSuccess(val url: String, val hash: String?, val duration: Long) : ArticleAudioDetails

/**
 * The error may be null, so a failure can come without a cause.
 */
data class ArticleAudioDetailsFailure(val error: Throwable?) : ArticleAudioDetails
