/*
 * Describes a view of replica pages in an issue under one screen mode, keyed by title, issue, mode
 * and page numbers.
 */
package se.synenia.media.reader.reporting.model

import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.ReplicaPage

data class ReplicaPagesViewData(
        val publication: Issue,
        val pages: List<ReplicaPage>,
        val mode: ReplicaScreenMode,
        override val timestampMillis: Long
) : TimeTrackingData {

    /**
     * Pages are appended in list order, so pages 3 and 4 end the key with -3-4, and the mode uses
     * its toString.
     */
    override val key: String = buildString {
        append("replica-pages-view-")
        append(publication.titleId)
        append("-")
        append(publication.id)
        append("-")
        append(mode)
        pages.forEach {
            append("-")
            append(it.pageNumber)
        }
    }
}
