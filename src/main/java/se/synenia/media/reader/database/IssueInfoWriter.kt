/*
 * Collects edits to an IssueInfo on a private copy and applies them together. The constructor
 * copies source into a new IssueInfo. Each setter changes only that copy and returns the writer so
 * calls can be chained. commit stores the copy in IssueInfoCache, writes it back into source and
 * then drops the copy. All methods lock on the writer, and setters must be called before commit,
 * because afterwards the copy is null and the !! in each setter throws.
 */
package se.synenia.media.reader.database

import org.joda.time.DateTime
import org.joda.time.LocalDate

import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.IssuePart
import se.synenia.prenly.domain.model.Media

open class IssueInfoWriter(private val source: IssueInfo?) {

    private var copy: IssueInfo? = IssueInfo().also { it.set(source) }

    @Synchronized
    open fun commit() {
        // commit always updates the cache. doCommit(false) only copies the values back into
        // source.
        doCommit(true)
    }


    @Synchronized
    fun doCommit(updateDb: Boolean) {
        copy?.apply {
            if (updateDb) {
                IssueInfoCache.update(this)
            }
            // When source is null, the cache is still updated but nothing else receives the edits.
            source?.set(copy)
            // Clearing the copy makes any later doCommit call do nothing.
            copy = null
        }
    }

    @Synchronized
    fun setArticleCount(pArticleCount: Int): IssueInfoWriter {
        copy!!.articleCount = pArticleCount
        return this
    }


    @Synchronized
    fun setAvailableOffline(pAvailableOffline: Boolean): IssueInfoWriter {
        copy!!.isAvailableOffline = pAvailableOffline
        return this
    }

    @Synchronized
    fun setDownloadedDate(pDownloadedDate: DateTime?): IssueInfoWriter {
        copy!!.downloadedDate = pDownloadedDate
        return this
    }

    @Synchronized
    fun setFailedRequest(pFailedRequest: Boolean): IssueInfoWriter {
        copy!!.failedRequest = pFailedRequest
        return this
    }

    @Synchronized
    fun setId(uid: String?): IssueInfoWriter {
        copy!!.uid = uid
        // The uid and identifier.issueId are kept equal, since IssueInfoCache lookups take an
        // IssueIdentifier.
        copy!!.identifier.issueId = uid
        return this
    }

    @Synchronized
    fun setLastModified(pLastModified: DateTime?): IssueInfoWriter {
        copy!!.lastModified = pLastModified
        return this
    }

    @Synchronized
    fun setLastReadDate(pLastReadDate: DateTime?): IssueInfoWriter {
        copy!!.lastReadDate = pLastReadDate
        return this
    }

    @Synchronized
    fun setMediaDownloaded(pIsMediaDownloaded: Boolean): IssueInfoWriter {
        copy!!.isMediaDownloaded = pIsMediaDownloaded
        return this
    }

    @Synchronized
    fun setName(name: String?): IssueInfoWriter {
        copy!!.name = name
        return this
    }

    @Synchronized
    fun setParts(parts: List<IssuePart>?): IssueInfoWriter {
        copy!!.parts = parts
        return this
    }

    @Synchronized
    fun setPublicationDate(pPublicationDate: LocalDate?): IssueInfoWriter {
        copy!!.publicationDate = pPublicationDate
        return this
    }

    @Synchronized
    fun setRead(pIsRead: Boolean): IssueInfoWriter {
        copy!!.isRead = pIsRead
        return this
    }

    @Synchronized
    fun setSlug(slug: String?): IssueInfoWriter {
        copy!!.slug = slug
        return this
    }

    @Synchronized
    fun setState(pState: Int): IssueInfoWriter {
        copy!!.state = pState
        return this
    }

    @Synchronized
    fun setTextDownloaded(pIsDownloaded: Boolean): IssueInfoWriter {
        copy!!.isTextDownloaded = pIsDownloaded
        return this
    }

    @Synchronized
    fun setThumbnail(pThumbnail: Media?): IssueInfoWriter {
        copy!!.thumbnail = pThumbnail
        return this
    }

    @Synchronized
    fun setTitleId(pTitleId: Int): IssueInfoWriter {
        copy!!.titleId = pTitleId
        // Like setId, this keeps the field and identifier.titleId matched for identifier-based
        // cache lookups.
        copy!!.identifier.titleId = pTitleId
        return this
    }
}
