/*
 * Wraps an IssueInfo and optional Title as a list item that also carries loading and
 * download-progress state. Thumbnail, issue name and content description are read once at
 * construction, while ids, date and title name are computed on each access. Equality and hashing
 * compare issue, title, thumbnail id, loading flag and progress.
 */
package se.synenia.media.reader.screens.adapter.items

import java.util.Objects

import org.joda.time.LocalDate

import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.Title

class IssueArchiveItem(
    private val title: Title?,
    private val issue: IssueInfo,
    val isLoading: Boolean,
    val downloadProgress: PrenlyIssueManager.DownloadProgress?
) : PublicationPreviewAdapterItem {
    val thumbnailMedia: Media? = issue.thumbnail
    val issueName: String? = issue.name
    /**
     * Built once; a null issue name prints as "null", so title "Daily" with no name gives "Daily
     * null".
     */
    val contentDescriptionName: String = "$titleName $issueName"

    override val id: Long
        get() = try {
            // "123" gives 123; a non-numeric id uses its hash, and a null id throws here, is
            // caught and hashes to 0.
            issueId!!.toLong()
        } catch (_: Exception) {
            // Non-numeric ids fall back to their hash code.
            issueId.hashCode().toLong()
        }

    val body: String
        get() = ""

    fun hasMedia(): Boolean {
        return thumbnailMedia != null && thumbnailMedia.canBeDownloaded()
    }

    val issueId: String?
        get() = issue.id

    val issueIdentifier: IssueIdentifier
        get() = IssueIdentifier(titleId, issueId)

    val issuePublicationDate: LocalDate?
        get() = issue.publicationDate

    /**
     * An absent thumbnail yields "", which equals compares in place of the Media itself.
     */
    val mediaId: String
        get() = thumbnailMedia?.id ?: ""

    val titleId: Int
        get() = issue.titleId

    val titleName: String
        get() {
            if (title == null) {
                return ""
            }
            return title.name ?: ""
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val item = other as IssueArchiveItem
        return isLoading == item.isLoading &&
                issue == item.issue &&
                title == item.title &&
                mediaId == item.mediaId &&
                downloadProgress == item.downloadProgress
    }

    /**
     * Hashes the same fields equals compares, so equal items share a hash code.
     */
    override fun hashCode(): Int {
        return Objects.hash(issue, title, mediaId, isLoading, downloadProgress)
    }
}
