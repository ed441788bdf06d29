/*
 * Picks the page item an Init action opens: by page number first, then by spread id, then by
 * article id, and null if none of these match.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaPageItem

internal fun ReplicaScreenAction.Init.resolveInitReplicaPageItem(
    publicationData: ReplicaScreenData.PublicationData
): ReplicaPageItem? {

    // When a spread id is also given, the spread must match as well; if nothing matches, it falls
    // through to the next check.
    initPageNumber?.let { pageNumber ->
        val pageItems = publicationData.items(ReplicaScreenMode.Page).filterIsInstance<ReplicaPageItem>()
        pageItems.find {
            (initSpreadId == null || it.spread.id == initSpreadId) && it.page.pageNumber == pageNumber.toInt()
        }?.let {
            return it
        }
    }

    // Returns here even when nothing matches, so the article id is never tried once a spread id is
    // set.
    initSpreadId?.let { spreadId ->
        val pageItems = publicationData.items(ReplicaScreenMode.Page).filterIsInstance<ReplicaPageItem>()
        return pageItems.find {
            it.spread.id == spreadId
        }
    }

    initArticleId?.let { articleId ->
        publicationData.findPageItemByArticleId(articleId)?.let {
            return it
        }
    }

    return null
}
