/*
 * The view of a row that bookmark navigation and selection use, whatever the row's type.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items

/** One row of the replica overview: an issue's first page, one of its spreads or an ad. */
interface OverviewItem {
    val bookmark: Bookmark?
    val isSelected: Boolean
}
