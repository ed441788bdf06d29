/*
 * Represents an attachment position in the replica item sequence.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.base.generic.hash.longHashMany
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.IssueIdentifier

data class ReplicaAttachmentItem(
    override val publicationId: IssueIdentifier,
    val attachmentIndex: Int,
    val attachments1: List<InsertIssue>,
    val attachments2: List<InsertIssue> = emptyList(),
) : ReplicaItem {
    /**
     * The attachment lists are not part of the hash. Items that share an index keep the same id
     * even when their lists differ, although data-class equality still tells them apart.
     */
    override val id: Long = longHashMany(
        publicationId.titleId,
        publicationId.issueId,
        "attachment",
        attachmentIndex,
    )
}
