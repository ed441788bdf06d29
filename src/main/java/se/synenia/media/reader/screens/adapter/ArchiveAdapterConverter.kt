/*
 * Maps archive source items to list rows and decides whether each row shows a loading state. A row
 * is loading when the OpeningIssue key built for it is in currentlyOpening, so the key's kind
 * (article, page or issue) must match how the opening was recorded. Issue rows also carry their
 * download progress, looked up by issue identifier; article and replica rows carry none.
 */
package se.synenia.media.reader.screens.adapter

import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceArticleItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceIssueItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceReplicaItem
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

/**
 * Builds the opening key that matches the item's kind. Any other kind gets no key and never counts
 * as loading.
 */
fun isItemLoading(item: SearchSourceItem, currentlyOpening: Set<OpeningIssue>): Boolean  {
    val key = when (item) {
        is SearchSourceArticleItem -> OpeningIssue.article(item.issueIdentifier, item.articleId)
        is SearchSourceReplicaItem -> OpeningIssue.page(item.issueIdentifier, item.replica.pageNo)
        is SearchSourceIssueItem -> OpeningIssue.issue(item.issueIdentifier)
        else -> null
    }
    return isItemLoading(key, currentlyOpening)
}

/**
 * Membership relies on OpeningIssue's equality, so the keys built here must compare equal to the
 * ones stored in the set.
 */
fun isItemLoading(openingIssue: OpeningIssue?, currentlyOpening: Set<OpeningIssue>): Boolean {
    // A null key is never loading.
    return openingIssue?.let { currentlyOpening.contains(it) } ?: false
}

/**
 * Turns the archive's source items into the rows of the publication preview list, marking the ones
 * being opened and carrying their download progress.
 */
class ArchiveAdapterItemConverter {
    /**
     * The when has no else and covers the sealed SearchSourceItem, so a new subtype must be
     * handled here before this compiles.
     */
    fun sourceToAdapterItem(
        item: SearchSourceItem,
        currentlyOpening: Set<OpeningIssue>,
        downloadStatuses: Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress>,
    ): PublicationPreviewAdapterItem = when (item) {
        is SearchSourceIssueItem -> IssueArchiveItem(
            item.title,
            item.issue,
            isItemLoading(item, currentlyOpening),
            downloadStatuses[item.issueIdentifier],
        )
        is SearchSourceArticleItem -> SearchArticleItem(item, isItemLoading(item, currentlyOpening))
        is SearchSourceReplicaItem -> SearchReplicaItem(item, isItemLoading(item, currentlyOpening))
    }

    /**
     * Builds an issue row straight from IssueInfo, taking the title from TitleCache by titleId.
     * Loading is keyed the same way as for an issue source item, so both paths agree.
     */
    fun issueInfoToAdapterItem(
        issue: IssueInfo,
        currentlyOpening: Set<OpeningIssue>,
        downloadStatuses: Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress>,
    ): IssueArchiveItem = IssueArchiveItem(
        TitleCache.getTitle(issue.titleId),
        issue,
        isItemLoading(OpeningIssue.issue(issue.identifier), currentlyOpening),
        downloadStatuses[issue.identifier],
    )
}
