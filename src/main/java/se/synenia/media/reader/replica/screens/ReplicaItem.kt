package se.synenia.media.reader.replica.screens

import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * One item of the replica pager: a page (Page mode), a spread (Spread mode), an interstitial ad or
 * the inserted issues of a publication.
 */
sealed interface ReplicaItem {
    /** The publication the item belongs to. */
    val publicationId: IssueIdentifier

    /** Stable id of the item, used as the pager's item id. */
    val id: Long
}
