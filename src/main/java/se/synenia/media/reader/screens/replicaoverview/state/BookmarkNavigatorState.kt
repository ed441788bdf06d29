/*
 * The bookmark navigator's label and whether a next or previous bookmark exists. isEmpty is true
 * exactly when the label is empty.
 */
package se.synenia.media.reader.screens.replicaoverview.state

data class BookmarkNavigatorState(
    @JvmField val label: String,
    @JvmField val hasNext: Boolean,
    @JvmField val hasPrevious: Boolean,
) {
    fun isEmpty() = label.isEmpty()
}
