/*
 * Holds one issue's metadata and its local download, offline and read status, read from and
 * written to JSON under the serial names given, with Joda date and time values handled by the
 * file-level serializers. Instances come from a title id, another IssueInfo, an Issue, or explicit
 * fields, and set() overwrites an existing instance in place. Most getters and some setters lock
 * on the instance, so threads sharing one object read whole values. The transient fields state,
 * failedRequest and lastReadDate are never serialized. differs() decides whether a fresh copy
 * should replace stored data.
 */
@file:UseSerializers(DateTimeSerializer::class, LocalDateSerializer::class)

package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.UseSerializers
import org.joda.time.DateTime
import org.joda.time.LocalDate

@Serializable
data class IssueInfo(
    @SerialName("title_id") private var _titleId: Int? = -1,
    @JvmField var name: String? = null,
    var uid: String? = null,
    @SerialName("id") var oldId: Int = 0,
    @SerialName("last_modified") @get:Synchronized var lastModified: DateTime? = null,
    @SerialName("publication_date") @get:Synchronized var publicationDate: LocalDate? = null,
    @SerialName("article_count") @get:Synchronized var articleCount: Int = 0,
    @SerialName("download_date") @get:Synchronized var downloadedDate: DateTime? = null,
    @Transient @get:Synchronized var lastReadDate: DateTime? = null,
    @JvmField var thumbnail: Media? = null,
    var slug: String? = null,
    @get:Synchronized
    var parts: List<IssuePart>? = null,
    @SerialName("main_issues") private var _mainIssues: List<InsertIssue>? = null,
    @SerialName("insert_issues") @get:Synchronized
    var insertIssues: List<InsertIssue>? = null,
    @SerialName("textDownloaded") @get:Synchronized
    var isTextDownloaded: Boolean = false,
    @SerialName("mediaDownloaded") @get:Synchronized
    var isMediaDownloaded: Boolean = false,
    @SerialName("availableOffline") @get:Synchronized
    var isAvailableOffline: Boolean = false,
    @Transient @get:Synchronized @set:Synchronized
    var state: Int = 0,
    @Transient @get:Synchronized @set:Synchronized
    var failedRequest: Boolean = false,
    // Also reported as the purchased flag.
    @SerialName("read") @get:Synchronized @set:Synchronized
    var isRead: Boolean = false,
) {
    /**
     * Only the title id is set, so uid is null and oldId is 0, which makes id null.
     */
    constructor(pTitleId: Int) : this(_titleId = pTitleId)

    constructor(
        pTitleId: Int,
        uid: String?,
        pLastModified: DateTime?,
        pPublicationDate: LocalDate?,
        pThumbnail: Media?,
    ) : this(
        _titleId = pTitleId,
        uid = uid,
        lastModified = pLastModified,
        publicationDate = pPublicationDate,
        thumbnail = pThumbnail,
    )

    /**
     * Copies another instance, putting the three lists into new ArrayLists whose elements are
     * still shared. The transient state and failedRequest are reset to 0 and false rather than
     * copied. isRead is read through isPurchased, which returns the source's isRead.
     */
    constructor(pIssueInfo: IssueInfo) : this(
        _titleId = pIssueInfo.titleId,
        name = pIssueInfo.name,
        uid = pIssueInfo.uid,
        oldId = pIssueInfo.oldId,
        lastModified = pIssueInfo.lastModified,
        publicationDate = pIssueInfo.publicationDate,
        articleCount = pIssueInfo.articleCount,
        downloadedDate = pIssueInfo.downloadedDate,
        lastReadDate = pIssueInfo.lastReadDate,
        thumbnail = pIssueInfo.thumbnail,
        slug = pIssueInfo.slug,
        parts = pIssueInfo.parts?.let { ArrayList(it) },
        _mainIssues = pIssueInfo._mainIssues?.let { ArrayList(it) },
        insertIssues = pIssueInfo.insertIssues?.let { ArrayList(it) },
        isTextDownloaded = pIssueInfo.isTextDownloaded,
        isMediaDownloaded = pIssueInfo.isMediaDownloaded,
        isAvailableOffline = pIssueInfo.isAvailableOffline,
        state = 0,
        failedRequest = false,
        isRead = pIssueInfo.isPurchased,
    )

    /**
     * uid takes the issue's id and articleCount is the size of its article list. oldId is 0, so id
     * resolves through uid.
     */
    constructor(issue: Issue) : this(
        _titleId = issue.titleId,
        name = issue.name,
        uid = issue.id,
        oldId = 0,
        lastModified = issue.lastModified,
        publicationDate = issue.publicationDate,
        articleCount = issue.articles.size,
        thumbnail = issue.thumbnail,
        slug = issue.slug,
        insertIssues = issue.getInsertIssues(),
    )

    /**
     * The id parameter goes into oldId. The lists are stored as passed, without copying.
     */
    constructor(
        uid: String?,
        id: Int,
        titleId: Int,
        name: String?,
        slug: String?,
        publicationDate: LocalDate?,
        lastModified: DateTime?,
        thumbnail: Media?,
        parts: List<IssuePart>?,
        mainIssues: List<InsertIssue>?,
        insertIssues: List<InsertIssue>?,
    ) : this(
        _titleId = titleId,
        name = name,
        uid = uid,
        oldId = id,
        lastModified = lastModified,
        publicationDate = publicationDate,
        thumbnail = thumbnail,
        slug = slug,
        parts = parts,
        _mainIssues = mainIssues,
        insertIssues = insertIssues,
    )

    /**
     * The backing field defaults to -1 but can be null after deserialization, and a null reads as
     * 0.
     */
    var titleId: Int
        get() = _titleId ?: 0
        set(value) {
            _titleId = value
        }

    /**
     * A missing main_issues list reads as an empty list, so callers never get null.
     */
    val mainIssues: List<InsertIssue>
        @Synchronized
        get() = _mainIssues ?: emptyList()

    /**
     * Example: uid "a1" gives "a1"; uid null with oldId 42 gives "42"; uid null with oldId 0 gives
     * null.
     */
    @get:Synchronized
    val id: String?
        get() = uid ?: if (oldId != 0) oldId.toString() else uid // Falls back to oldId when there is no uid.
    val identifier: IssueIdentifier @Synchronized get() = IssueIdentifier(titleId, id)
    val isPurchased: Boolean @Synchronized get() = isRead

    /**
     * lastModified must be non-null here or the !! throws. In Joda, a null argument to isAfter
     * compares against the current time.
     */
    @Synchronized
    fun isNewerThan(pOther: IssueInfo): Boolean = lastModified!!.isAfter(pOther.lastModified)

    /**
     * A null argument leaves this instance unchanged. Lists are copied into new ArrayLists. state
     * and failedRequest keep their current values. The whole method runs without the instance
     * lock, so a reader can see a mix of old and new fields.
     */
    fun set(issueInfo: IssueInfo?) {
        if (issueInfo == null) {
            return
        }
        _titleId = issueInfo.titleId
        uid = issueInfo.uid
        oldId = issueInfo.oldId
        lastModified = issueInfo.lastModified
        publicationDate = issueInfo.publicationDate
        articleCount = issueInfo.articleCount
        downloadedDate = issueInfo.downloadedDate
        lastReadDate = issueInfo.lastReadDate
        thumbnail = issueInfo.thumbnail
        isTextDownloaded = issueInfo.isTextDownloaded
        isMediaDownloaded = issueInfo.isMediaDownloaded
        isAvailableOffline = issueInfo.isAvailableOffline
        slug = issueInfo.slug
        parts = issueInfo.parts?.let { ArrayList(it) }
        _mainIssues = issueInfo._mainIssues?.let { ArrayList(it) }
        insertIssues = issueInfo.insertIssues?.let { ArrayList(it) }
        isRead = issueInfo.isPurchased
        name = issueInfo.name
    }

    /**
     * The data-class copy is shallow: the copy shares the same list objects and also keeps the
     * transient state and failedRequest, unlike the copy constructor.
     */
    @Synchronized
    fun clone(): IssueInfo = copy()

    /**
     * Returns true at the first differing field. oldId, parts, mainIssues, state and failedRequest
     * are not compared, so changes to them alone return false. Dates, thumbnail and insertIssues
     * are compared with equals.
     */
    @Synchronized
    fun differs(other: IssueInfo): Boolean =
        titleId != other.titleId ||
            uid != other.uid ||
            articleCount != other.articleCount ||
            isTextDownloaded != other.isTextDownloaded ||
            isMediaDownloaded != other.isMediaDownloaded ||
            isPurchased != other.isPurchased ||
            isAvailableOffline != other.isAvailableOffline ||
            objectsDiffer(lastModified, other.lastModified) ||
            objectsDiffer(publicationDate, other.publicationDate) ||
            objectsDiffer(downloadedDate, other.downloadedDate) ||
            objectsDiffer(lastReadDate, other.lastReadDate) ||
            objectsDiffer(thumbnail, other.thumbnail) ||
            objectsDiffer(insertIssues, other.insertIssues) ||
            objectsDiffer(slug, other.slug) ||
            objectsDiffer(name, other.name)

    /**
     * Both null gives false and exactly one null gives true. Otherwise the two values are compared
     * with equals.
     */
    private fun objectsDiffer(o1: Any?, o2: Any?): Boolean {
        if (o1 == null && o2 == null) {
            return false
        }

        return if (o1 == null || o2 == null) {
            true
        } else {
            o1 != o2
        }
    }
}
