/*
 * Keeps one shared IssueInfo per issue identifier, loaded lazily from IssuesDataSource, so all
 * readers and writers of an issue share the same object. update changes that instance and stores
 * it; list reads come from the database but return the cached instance where one exists.
 */
package se.synenia.media.reader.database

import java.util.concurrent.ConcurrentHashMap
import se.synenia.media.reader.database.IssueInfoSorter.sortDescendingByPublicationAndLastModifiedDate
import se.synenia.media.reader.event.IssueUpdatedEvent
import se.synenia.media.reader.thread.EventBus
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

/**
 * In-memory cache in front of [IssuesDataSource]. Each issue has one live IssueInfo here, which
 * writers edit through [getWriter] and which every update also writes to the database.
 */
object IssueInfoCache {

    private val issues = ConcurrentHashMap<IssueIdentifier, IssueInfo>()

    @JvmStatic
    operator fun get(issueIdentifier: IssueIdentifier?): IssueInfo? {
        // An identifier without issueId is never looked up, so get returns null for it,
        // getWriterOrNull gives null and getWriter wraps null.
        if (issueIdentifier?.issueId == null) return null
        return issues[issueIdentifier] ?: IssuesDataSource.getIssue(issueIdentifier)?.let {
            // putIfAbsent keeps whichever instance another thread stored first, so concurrent
            // loads still return one object.
            issues.putIfAbsent(issueIdentifier, it) ?: it
        }
    }

    /** A writer for the cached issue; for an issue not cached its commit changes nothing stored. */
    @JvmStatic
    fun getWriter(issueIdentifier: IssueIdentifier?): IssueInfoWriter = IssueInfoWriter(get(issueIdentifier))

    @JvmStatic
    fun getWriterOrNull(issueIdentifier: IssueIdentifier?): IssueInfoWriter? = get(issueIdentifier)?.let { IssueInfoWriter(it) }

    /** Stores the issue in the cache and the database; an issue without id is not stored. */
    @JvmStatic
    fun update(issueInfo: IssueInfo) {
        if (issueInfo.id == null) return
        val identifier = issueInfo.identifier
        // get also loads from the database, so null here means the issue is stored nowhere and is
        // created.
        val cached = get(identifier)
        if (cached == null) {
            issues[identifier] = issueInfo
            IssuesDataSource.createIssue(issueInfo)
        } else {
            if (cached !== issueInfo) cached.set(issueInfo)
            IssuesDataSource.updateIssue(cached)
        }
    }

    /** Stores the issue and tells subscribers what happened to it. */
    @JvmStatic
    fun update(issueInfo: IssueInfo, action: IssueUpdatedEvent.Action, cacheUpdated: Boolean) {
        update(issueInfo)
        EventBus.getDefault().post(IssueUpdatedEvent(issueInfo.identifier, action, cacheUpdated))
    }

    /**
     * Merges the server's list for a title into the database; returns true if anything changed.
     * Changed issues are read back from the database on their next get.
     */
    @JvmStatic
    fun update(titleId: Int, issueInfos: List<IssueInfo>): Boolean {
        val updated = IssuesDataSource.updateIssues(titleId, issueInfos)
        // Every cached entry of the title is dropped, changed or not; the next read puts the
        // stored row in as the new live object.
        issues.keys.removeAll { it.titleId == titleId }
        return updated
    }

    /** Adds every stored issue of the titles to out. */
    @JvmStatic
    fun getIssues(titleIds: List<Int>, out: MutableList<IssueInfo>) {
        for (titleId in titleIds) {
            out.addAll(IssuesDataSource.getAllIssues(titleId).filterNotNull().map { cachedOrStored(it) })
        }
    }

    @JvmStatic
    fun getDownloadedIssues(): List<IssueInfo> = IssuesDataSource.getAllDownloadedIssues().filterNotNull().map { cachedOrStored(it) }

    /**
     * Each item is a new IssueInfo built from the live one, so callers do not hold the cached
     * instances.
     */
    @JvmStatic
    fun getIssueListCopy(titleId: Int): List<IssueInfo> =
        IssuesDataSource.getAllIssues(titleId).filterNotNull().map { IssueInfo(cachedOrStored(it)) }

    @JvmStatic
    fun getCollectionIssuesSortedDescendingByPublicationDate(titleIds: List<Int>): List<IssueInfo> =
        ArrayList<IssueInfo>().also { getIssues(titleIds, it) }.sortDescendingByPublicationAndLastModifiedDate()

    /**
     * The first instance cached wins: a freshly read row replaces nothing already held.
     */
    private fun cachedOrStored(stored: IssueInfo): IssueInfo = issues.putIfAbsent(stored.identifier, stored) ?: stored
}
