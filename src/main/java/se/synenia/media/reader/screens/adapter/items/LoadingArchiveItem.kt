/*
 * A stateless marker row with the fixed id -1, so every instance stands for the same row.
 */
package se.synenia.media.reader.screens.adapter.items

/**
 * The row shown at the end of the list while the next page loads.
 */
class LoadingArchiveItem : PublicationPreviewAdapterItem {
    override val id: Long get() = -1L

    // Every loading row is the same row, so the list diff keeps it in place.
    override fun equals(other: Any?): Boolean = other is LoadingArchiveItem

    override fun hashCode(): Int = id.hashCode()
}
