/*
 * Makes one item per spread, holding the publication id and the spread's list index 0 to n-1. An
 * empty input gives an empty list.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaSpread

private fun collectSpreads(
    spreads: List<ReplicaSpread>,
    publicationId: IssueIdentifier
) = spreads.mapIndexed { spreadPosition, replicaSpread ->
    ReplicaSpreadItem(
        publicationId = publicationId,
        spreadPosition = spreadPosition,
        replicaSpread = replicaSpread
    )
}
