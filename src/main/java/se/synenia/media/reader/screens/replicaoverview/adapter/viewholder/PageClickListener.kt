/*
 * Declared as a fun interface, so a Kotlin lambda can be passed wherever this listener is
 * expected.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.viewholder

import se.synenia.prenly.domain.model.IssueIdentifier

/** Receives a click on a page of the overview: the issue, the spread and the page number. */
fun interface PageClickListener {
    fun onPageClick(issueIdentifier: IssueIdentifier, spreadId: Long, pageNumber: Int)
}
