/*
 * Finds the page-mode item for a requested spread page: first an exact match on issue, spread id
 * and page number, else the item at the index the issue reports for that spread page, else null.
 */
package se.synenia.media.reader.replica.screens.state

import arrow.core.raise.nullable
import arrow.core.recover
import arrow.core.toOption
import se.synenia.media.reader.replica.screens.ReplicaPageItem

private suspend fun navigatePageItemForSpread(
    initialState: ReplicaScreenState.Loaded,
    intent: ReplicaScreenAction.ShowReplicaSpread,
): ReplicaPageItem? = nullable {
    // Ends with null when the issue has no loaded data.
    val pages = ensureNotNull(initialState.getIssueData(intent.issueId))

    initialState.replicaItems(ReplicaScreenMode.Page).firstNotNullOfOrNull {
        if (it is ReplicaPageItem
            && it.issueId == intent.issueId
            && it.spread.id == intent.spreadId
            && it.page.pageNumber == intent.pageNumber
        ) {
            it
        } else {
            null
        }
    }.toOption().recover {
        // Fall back to the page item at the position of the requested spread page
        pages.pageItems
            .getOrNull(pages.issue.getReplicaPageByPageNumber(intent.spreadId, intent.pageNumber))
            .toOption()
            .bind()
    }.bind()
}
