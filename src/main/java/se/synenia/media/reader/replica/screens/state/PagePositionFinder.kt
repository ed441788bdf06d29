/*
 * Computes the starting page position for Init: a page number, scoped to a spread when one is
 * given, comes first, then spread, then article, then 0; a negative result becomes null.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.Issue

private suspend fun pagePositionFinder(intent: ReplicaScreenAction.Init, issue: Issue): Int? {
    intent.run {
        // -1 means not found, so the fallbacks below run when there is no page number or its
        // lookup fails.
        var pagePosition = -1
        if (initPageNumber != null) {
            pagePosition = if (initSpreadId != null) {
                issue.getReplicaPageByPageNumber(initSpreadId.toInt(), initPageNumber.toInt())
            } else {
                issue.getReplicaPageByPageNumber(initPageNumber.toInt())
            }
        }
        if (pagePosition < 0) {
            pagePosition = if (initSpreadId != null) {
                issue.getPagePositionFromSpreadId(initSpreadId)
            } else if (initArticleId != null) {
                issue.getReplicaPagePositionByArticleId(initArticleId)
            } else {
                0
            }
        }

        return if (pagePosition < 0) null else pagePosition
    }
}
