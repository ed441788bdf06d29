/*
 * Picks the article to show first: an explicit id wins, otherwise the first box's article on the
 * page at the given position, otherwise the first box's article on the first page of the given
 * spread; null when none applies.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.Issue

@Suppress("detekt:CyclomaticComplexMethod", "detekt:ReturnCount")
private suspend fun firstArticleIdFinder(
    initArticleId: Int?,
    pagePosition: Int?,
    issue: Issue,
    initSpreadId: Int?,
): Int? {
    var articleId = initArticleId
    // Consulted only when no id was passed in.
    if (articleId == null && pagePosition != null) {
        val page = issue.getReplicaPageByPosition(pagePosition)
        if (page != null && page.boxes.isNotEmpty()) {
            articleId = page.boxes[0].articleId
        }
    }
    if (articleId == null && initSpreadId != null) {
        val spread = issue.getReplicaSpreadById(initSpreadId)
        if (spread != null) {
            val page = spread.getPageByPosition(0)
            if (page != null && page.boxes.isNotEmpty()) {
                articleId = page.boxes[0].articleId
            }
        }
    }

    return articleId
}
