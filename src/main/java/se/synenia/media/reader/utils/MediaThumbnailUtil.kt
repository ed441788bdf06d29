/*
 * Finds, builds or downloads thumbnail images for issue media. Local lookup tries a saved
 * thumbnail file first, then generates one from the downloaded media file. Remote URLs come first
 * from an API path for media with a checksum, then from thumbnailUrl, then from url. Download jobs
 * save into the issue's thumbnail directory; on completion they call the caller's callback and
 * then patch the matching thumbnail in IssueInfoCache.
 */
package se.synenia.media.reader.utils

import android.net.Uri
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.job.DownloadIssueMediaJob
import se.synenia.media.reader.net.SyneniaContentApi
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueMedia
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.MediaType
import se.synenia.repository.ApiConfiguration
import timber.log.Timber
import java.io.File
import java.net.MalformedURLException
import java.net.URL

object MediaThumbnailUtil : KoinComponent {

    private val apiConfiguration: ApiConfiguration by inject()

    private const val PARAM_WIDTH = "width"

    /**
     * Wraps the caller's callback in an adapter that stores files under the issue's thumbnail
     * directory and leaves the finished and downloaded hooks empty. Returns null when the private
     * overload rejects the media.
     */
    fun createDownloadJobForMediaThumbnail(
        issueIdentifier: IssueIdentifier,
        media: Media?,
        boundsWidth: Int,
        onMediaCompleted: (Media, Boolean) -> Unit
    ): DownloadIssueMediaJob? {
        val adapter = object : DownloadIssueMediaJob.Adapter {

            // The caller is told about the media before the cached issue is patched, so reading
            // IssueInfoCache inside the callback still shows the previous thumbnail.
            override fun onMediaCompleted(media: Media, alreadyPresent: Boolean) {
                onMediaCompleted.invoke(media, alreadyPresent)

                updateCachedIssueThumbnailOrPartsMediaIfApplicable(issueIdentifier, media)
            }

            override fun getTargetPathForSavingFile(): String {
                return StorageUtils.getThumbnailDir(issueIdentifier)
            }

            override fun onJobFinished() {}

            override fun onMediaDownloaded(media: Media) {}
        }

        return createDownloadJobForMediaThumbnail(issueIdentifier, media, boundsWidth, adapter)
    }

    /**
     * Returns a saved thumbnail path, or else tries to generate one at targetWidth from the
     * downloaded media file. The result is empty when either argument is null, no media file
     * exists, or generation returns empty.
     */
    fun findPathForExistingOrGeneratedThumbnail(
        issueIdentifier: IssueIdentifier?,
        media: Media?,
        targetWidth: Int
    ): String {
        var existingThumbnailPath = ""
        if (issueIdentifier != null && media != null) {
            existingThumbnailPath = getExistingThumbnailPath(issueIdentifier, media)
            if (existingThumbnailPath.isEmpty()) {
                val existingMediaPath = getExistingMediaFilePath(issueIdentifier, media)
                if (existingMediaPath.isNotEmpty()) {
                    val generatedThumbnail =
                        ThumbnailBitmapUtil.generateThumbnailFromMedia(issueIdentifier, media, targetWidth)
                    if (generatedThumbnail.isNotEmpty()) {
                        existingThumbnailPath = generatedThumbnail
                    }
                }
            }
        }

        return existingThumbnailPath
    }

    fun getExistingMediaFilePath(
        issueIdentifier: IssueIdentifier,
        media: Media?
    ): String {
        var pathToReturn = ""

        if (media != null) {
            // Only an existing regular file counts, so a missing path or a directory gives an
            // empty string.
            val path =
                StorageUtils.getMediaPath(issueIdentifier, media).let { if (File(it).isFile) it else "" }
            if (path != null) {
                pathToReturn = path
            }
        }

        return pathToReturn
    }

    /**
     * Looks first for media.id appended to the thumbnail directory string, then for
     * media.thumbnailId. Returns the absolute path of the first one that is a regular file, or an
     * empty string.
     */
    fun getExistingThumbnailPath(
        issueIdentifier: IssueIdentifier?,
        media: Media?
    ): String {
        var pathToReturn = ""

        if (media == null || issueIdentifier == null) return pathToReturn

        val thumbnailDir = StorageUtils.getThumbnailDir(issueIdentifier)
        val thumbnailFileName = File(thumbnailDir + media.id)
        val thumbnailOldFileName = File(thumbnailDir + media.thumbnailId)
        if (thumbnailFileName.isFile) {
            pathToReturn = thumbnailFileName.absolutePath
        } else if (thumbnailOldFileName.isFile) {
            pathToReturn = thumbnailOldFileName.absolutePath
        }

        return pathToReturn
    }

    /**
     * Null media or blank fields give null. Any exception while building the URL is logged and
     * also gives null.
     */
    fun getMediaThumbnailUrl(
        titleId: Int,
        media: Media?,
        width: Int
    ): URL? {
        try {
            if (isPrenlyMedia(media)) {
                return getPrenlyMediaThumbnailUrl(titleId, media!!.id, width)
            }

            if (!media?.thumbnailUrl.isNullOrBlank()) {
                val url = Uri.parse(media!!.thumbnailUrl).buildUpon().build().toString()
                return URL(url)
            }

            if (!media?.url.isNullOrBlank()) {
                val url = Uri.parse(media!!.url).buildUpon().build().toString()
                return URL(url)
            }
        } catch (exception: Exception) {
            Timber.e(Exception("Could not create URL for media $media"))
        }

        return null
    }

    fun isPrenlyMedia(media: Media?): Boolean {
        return !media?.checksum.isNullOrBlank()
    }

    /**
     * If the cached issue's own thumbnail has the media's id, it is replaced through the
     * IssueInfoUtil setter and parts are skipped. Otherwise every part whose thumbnail id matches
     * gets the new media. The cache is written back once, and only if something changed.
     */
    fun updateCachedIssueThumbnailOrPartsMediaIfApplicable(
        issueIdentifier: IssueIdentifier?,
        media: Media?
    ) {
        val cachedIssue = IssueInfoCache.get(issueIdentifier)

        if (cachedIssue != null && media != null) {
            var hasUpdated = false

            if (cachedIssue.thumbnail?.id == media.id) {
                with(IssueInfoUtil) { cachedIssue.getSetter() }.setThumbnail(media).commit()
                hasUpdated = true
            } else if (cachedIssue.parts != null) {
                for (part in cachedIssue.parts) {
                    val oldMedia = part.thumbnail
                    if (oldMedia?.id == media.id) {
                        part.thumbnail = media
                        hasUpdated = true
                    }
                }
            }

            if (hasUpdated) {
                IssueInfoCache.update(cachedIssue)
            }
        }
    }

    // Rounds the width up to a multiple of 100 so that thumbnails can be cached; 0 falls back to 300.
    private fun calculateCatchableWidth(boundsWidth: Int): Int {
        if (boundsWidth == 0) {
            return 300
        }
        // Example: 250 gives 299 / 100.0 = 2.99, which rounds to 3, so 300. 200 gives 2.49, which
        // rounds to 2, so 200.
        return Math.round((boundsWidth + 49) / 100.0).toInt() * 100
    }

    /**
     * Logs a warning and returns null for null media or media that cannot be downloaded. Otherwise
     * it builds a job for this one media item and asks for JPEG or PNG.
     */
    private fun createDownloadJobForMediaThumbnail(
        issueIdentifier: IssueIdentifier,
        media: Media?,
        boundsWidth: Int,
        adapter: DownloadIssueMediaJob.Adapter
    ): DownloadIssueMediaJob? {

        if (media == null) {
            Timber.w(Exception(), "Cannot download media. Provided media is null during issue $issueIdentifier")
            return null
        }
        if (!media.canBeDownloaded()) {
            Timber.w(Exception(), "Cannot download media. Provided media during issue $issueIdentifier cannot be downloaded")
            return null
        }

        return DownloadIssueMediaJob(
            issueIdentifier.titleId, boundsWidth, false, listOf(IssueMedia(issueIdentifier, media)),
            adapter, true
        ).apply {
            setAcceptHeader(MediaType.JPEG, MediaType.PNG)
        }
    }

    private fun getPrenlyMediaThumbnailUrl(titleId: Int, checksum: String, width: Int): URL? {
        val clampedWidth = calculateCatchableWidth(width)
        // Uses the media host plus api/v2 when one is given, or else the JSON-RPC base URL. This
        // is the same prefix that getPrenlyMediaBaseUrl builds.
        val uriBuilder = Uri.parse(SyneniaContentApi.getMediaHost()?.let { "$it/api/v2/" } ?: apiConfiguration.baseJsonRpcUrl).buildUpon()
        uriBuilder.appendPath("media")
        uriBuilder.appendPath("get")
        // A titleId of -1 leaves out the title segment. Example: titleId 5 and width 250 give
        // <base>media/get/5/<id>?width=300.
        if (titleId != -1) {
            uriBuilder.appendPath("$titleId")
        }

        uriBuilder.appendPath(checksum)
        uriBuilder.appendQueryParameter(PARAM_WIDTH, clampedWidth.toString())
        return try {
            URL(uriBuilder.build().toString())
        } catch (e: MalformedURLException) {
            Timber.e(e)
            null
        }
    }
}
