/*
 * Yields, inside a sequence builder, every issue from the item's first attachment list and then
 * its second. The item must be a ReplicaAttachmentItem, or the cast throws.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.prenly.domain.model.InsertIssue

suspend fun SequenceScope<InsertIssue>.sendAttachmentIssues(actionReplicaItem: ReplicaItem) {
    // Yield the issues of both attachment lists
    (actionReplicaItem as ReplicaAttachmentItem).let { replicaAttachmentItem ->
        yieldAll(replicaAttachmentItem.attachments1)
        yieldAll(replicaAttachmentItem.attachments2)
    }
}
