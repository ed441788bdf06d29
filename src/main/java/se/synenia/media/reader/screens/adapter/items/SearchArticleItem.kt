/*
 * Wraps a source article hit and exposes the fields the row binds, each read through from the
 * source on every access.
 */
package se.synenia.media.reader.screens.adapter.items

import java.util.Objects

import org.joda.time.LocalDate

import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceArticleItem
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

/** An article hit row of the archive search; the footer names the article's section. */
data class SearchArticleItem(private val source: SearchSourceArticleItem, val isLoading: Boolean) :
    PublicationPreviewAdapterItem {
    /**
     * The id hashes the issue identifier with the article id, so the same article in the same
     * issue keeps its id across loads; the int hash is widened to Long.
     */
    override val id: Long get() = Objects.hash(issueIdentifier, articleId).toLong()
    val issueIdentifier: IssueIdentifier get() = source.issueIdentifier
    val articleId: Int get() = source.articleId
    val titleName: String? get() = source.title.name
    val issuePublicationDate: LocalDate? get() = source.issue.publicationDate
    val excerpt: String? get() = source.excerpt
    val headline: String? get() = source.headline
    val footer: String? get() = source.section?.name
    val media: Media? get() = source.media

    /**
     * True only when media exists and canBeDownloaded returns true; null media gives false.
     */
    fun hasMedia(): Boolean = media?.canBeDownloaded() == true
}
