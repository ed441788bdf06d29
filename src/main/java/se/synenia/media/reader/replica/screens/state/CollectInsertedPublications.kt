/*
 * Puts the publication first and its inserts after it, splits that list into groups of four, and
 * builds two lists of attachment items with matching group indices. The right-hand item for each
 * group also carries the next group. When there are no inserts, both lists are empty and the
 * publication alone gets no item.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier

private fun collectInsertedPublications(
    contextPublication: Issue,
    currentPublicationId: IssueIdentifier
): Pair<List<ReplicaAttachmentItem>, List<ReplicaAttachmentItem>> {
    val publication = contextPublication
    val allInsertIssues = publication.insertIssues
    if (allInsertIssues.isEmpty()) return emptyList<ReplicaAttachmentItem>() to emptyList()

    // The publication itself comes first, followed by its inserts, four per group
    val chunked: List<List<InsertIssue>> = buildList<InsertIssue> {
        add(InsertIssue(publication))
        addAll(allInsertIssues)
    }.chunked(4)
    val leftAttachments = chunked.mapIndexed { index, insertIssues ->
        ReplicaAttachmentItem(
            currentPublicationId,
            index,
            insertIssues
        )
    }
    // Example: five inserts give six entries and groups of four and two. Right item 0 carries
    // group 1 as its next group. Right item 1 gets an empty list because getOrElse finds no index
    // 2.
    val rightAttachments = chunked.mapIndexed { index, insertIssues ->
        ReplicaAttachmentItem(
            currentPublicationId,
            index,
            insertIssues,
            chunked.getOrElse(index + 1) { emptyList() }
        )
    }

    return leftAttachments to rightAttachments
}
