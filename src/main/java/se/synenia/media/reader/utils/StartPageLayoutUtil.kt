/*
 * Turns a start page layout into fetch requests for its parts, in the parts' order. A null layout
 * or one without parts gives an empty list.
 */
package se.synenia.media.reader.utils

import se.synenia.prenly.domain.model.StartPageLayout
import se.synenia.prenly.domain.model.startpage.StartPageComponentData

object StartPageLayoutUtil {

    /**
     * What each part of the layout needs fetched: its titles, at most its issue limit, and its
     * issue ids. Parts with neither titles nor issue ids need nothing.
     */
    fun getStartPageTitlesAndLimit(layout: StartPageLayout?): List<StartPageComponentData> =
        layout?.parts.orEmpty()
            .filter { it.titleIds.isNotEmpty() || !it.issues.isNullOrEmpty() }
            .map { StartPageComponentData(it.titleIds, it.issueLimit, it.issues) }
}
