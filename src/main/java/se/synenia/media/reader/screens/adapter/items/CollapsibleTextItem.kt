/*
 * Text item with row count and collapsed flag; its id is itemId.
 */
package se.synenia.media.reader.screens.adapter.items

data class CollapsibleTextItem(
    val text: String,
    val rows: Int,
    val isCollapsed: Boolean,
    val itemId: Long,
) : PublicationPreviewAdapterItem {
    override val id: Long get() = itemId
}
