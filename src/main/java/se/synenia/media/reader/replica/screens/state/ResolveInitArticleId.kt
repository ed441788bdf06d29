/*
 * Returns the article id of the first box on the resolved page, or null if the item, page or boxes
 * are absent.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaPageItem

internal suspend fun resolveInitArticleId(
    resolvedPageItem: ReplicaPageItem?,
): Int? {
    resolvedPageItem?.page?.boxes?.firstOrNull()?.let {
        return it.articleId
    }

    return null
}
