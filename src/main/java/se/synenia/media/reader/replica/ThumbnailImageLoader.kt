/*
 * Loads page thumbnails with Glide. It wraps the issue and media in IssueMediaThumbnail for the
 * app's loader and ties each request to the image view, so a new request replaces the one before
 * on the same view.
 */
package se.synenia.media.reader.replica

import android.widget.ImageView
import com.bumptech.glide.Glide
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

/** Loads page thumbnails of an issue into image views through the app's Glide media loader. */
object ThumbnailImageLoader {
    /** No media clears the view, so a recycled view shows no earlier page. */
    @JvmStatic
    fun loadThumbnail(issueIdentifier: IssueIdentifier, media: Media?, view: ImageView) {
        val requestManager = Glide.with(view)
        if (media == null) {
            requestManager.clear(view)
            // Clearing alone may leave a drawable set by other code, so the image is removed as
            // well.
            view.setImageDrawable(null)
        } else {
            requestManager.load(IssueMediaThumbnail(issueIdentifier, media)).into(view)
        }
    }
}
