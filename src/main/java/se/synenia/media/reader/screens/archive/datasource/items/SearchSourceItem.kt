/*
 * The three kinds of item the archive data sources produce, each exposing an IssueIdentifier.
 * Issue items take it from their IssueInfo, and search hits build it from the hit's title id and
 * issue id on each read. The interface is sealed, so a when over it can be exhaustive without an
 * else.
 */
package se.synenia.media.reader.screens.archive.datasource.items

import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import se.synenia.prenly.domain.model.archive.SearchArticle
import se.synenia.prenly.domain.model.archive.SearchIssue
import se.synenia.prenly.domain.model.archive.SearchReplica
import se.synenia.prenly.domain.model.archive.SearchSection
import se.synenia.prenly.domain.model.archive.SearchTitle

/**
 * One item of an archive page, as the data sources load it: an issue of the issue listing, or an
 * article or replica hit of a search.
 */
sealed interface SearchSourceItem {
    /**
     * The list uses this to look up download progress and to build the opening key.
     */
    val issueIdentifier: IssueIdentifier
}

/** An issue of the issue listing; title is null when the title is not in the local cache. */
data class SearchSourceIssueItem(val title: Title?, val issue: IssueInfo) : SearchSourceItem {
    override val issueIdentifier: IssueIdentifier get() = issue.identifier
}

/** An article hit of an archive search. */
data class SearchSourceArticleItem(
    val issue: SearchIssue,
    val article: SearchArticle,
    val title: SearchTitle,
    val media: Media?,
    val excerpt: String?,
    val headline: String?,
    val section: SearchSection?,
) : SearchSourceItem {
    /**
     * A new IssueIdentifier is built on each read, so compare it with equals, not by identity.
     */
    override val issueIdentifier: IssueIdentifier get() = IssueIdentifier(title.id, issue.id)
    /**
     * The article id used in the article's opening key.
     */
    val articleId: Int get() = article.id
}

/** A replica page hit of an archive search, with the boxes of the hits on the page. */
data class SearchSourceReplicaItem(
    val issue: SearchIssue,
    val replica: SearchReplica,
    val title: SearchTitle,
    val media: Media?,
    val excerpt: String?,
    val headline: String?,
    val section: SearchSection?,
    val hitBoxes: List<ReplicaPageBox>,
) : SearchSourceItem {
    /**
     * Built the same way as for an article hit.
     */
    override val issueIdentifier: IssueIdentifier get() = IssueIdentifier(title.id, issue.id)
}
