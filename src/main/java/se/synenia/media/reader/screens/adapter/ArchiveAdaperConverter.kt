package se.synenia.media.reader.screens.adapter

import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceArticleItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceIssueItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceReplicaItem
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue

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

fun isItemLoading(openingIssue: OpeningIssue?, currentlyOpening: Set<OpeningIssue>): Boolean {
    // A null key is never loading.
    return openingIssue?.let { currentlyOpening.contains(it) } ?: false
}
