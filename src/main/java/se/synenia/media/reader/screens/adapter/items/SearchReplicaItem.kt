/*
 * Wraps a source replica hit, reading each field through from the source, and builds the replica's
 * search-box data when asked.
 */
package se.synenia.media.reader.screens.adapter.items

import java.util.Objects

import org.joda.time.LocalDate

import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceReplicaItem
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

/** A replica page hit row of the archive search, carrying the hit boxes the replica shows. */
data class SearchReplicaItem(private val source: SearchSourceReplicaItem, val isLoading: Boolean) :
    PublicationPreviewAdapterItem {
    /**
     * Keyed by issue and page number, so every hit on page 3 of one issue gets the same id.
     */
    override val id: Long get() = Objects.hash(issueIdentifier, pageNo).toLong()
    val issueIdentifier: IssueIdentifier get() = source.issueIdentifier
    val pageNo: Int get() = source.replica.pageNo
    val spreadNo: Int get() = source.replica.spreadNo
    /**
     * A new ReplicaSearchBoxes is built on every read, from the title, issue and spread ids plus
     * this page and its hit boxes.
     */
    val replicaSearchBoxes: ReplicaSearchBoxes
        get() = ReplicaSearchBoxes(source.title.id, source.issue.id, source.replica.spreadId, pageNo, source.hitBoxes)
    val titleName: String? get() = source.title.name
    val issuePublicationDate: LocalDate? get() = source.issue.publicationDate
    val excerpt: String? get() = source.excerpt
    val headline: String? get() = source.headline
    val footer: String? get() = source.section?.name
    val media: Media? get() = source.media

    /**
     * False when media is null or can't be downloaded.
     */
    fun hasMedia(): Boolean = media?.canBeDownloaded() == true
}
