/*
 * Groups an issue's overview rows with a flag saying whether the issue has been loaded.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items

import se.synenia.prenly.domain.model.IssueIdentifier

/** The overview items of one issue; an issue not yet loaded holds only its first page. */
data class IssueData(
    @JvmField val issueIdentifier: IssueIdentifier,
    val overviewItems: List<OverviewItem>,
    val isLoaded: Boolean,
) {
    /**
     * Returns a copy with the new rows. isLoaded is not changed here.
     */
    fun setSpreads(overviewItems: List<OverviewItem>) = copy(overviewItems = overviewItems)
}
