/*
 * Turns spreads into one page item per page, keeping spread order and each spread's page order.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaSpread

private fun collectPages(
    spreads: List<ReplicaSpread>,
    publicationId: IssueIdentifier
) = spreads.asSequence()
    .flatMapIndexed { index, replicaSpread -> replicaSpread.pages.map { Triple(replicaSpread, index, it) } }
    .map { (replicaSpread, index, it) ->
        ReplicaPageItem(
            publicationId = publicationId,
            replicaPage = it,
            spreadPosition = index,
            replicaSpread = replicaSpread
        )
    }
    .toList()
