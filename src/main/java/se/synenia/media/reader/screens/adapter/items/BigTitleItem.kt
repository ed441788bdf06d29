/*
 * Value item pairing title text and optional icon, keyed by itemId.
 */
package se.synenia.media.reader.screens.adapter.items

data class BigTitleItem(
    val text: String,
    val itemId: Long,
    val icon: IconData? = null,
) : PublicationPreviewAdapterItem {
    override val id: Long get() = itemId
}
