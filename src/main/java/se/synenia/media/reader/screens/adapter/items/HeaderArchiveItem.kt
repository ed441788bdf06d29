/*
 * Header text item keyed by the private itemId; @JvmOverloads lets Java callers omit trailing
 * dataId, autoFocusOnCreate and headerRole.
 */
package se.synenia.media.reader.screens.adapter.items

data class HeaderArchiveItem @JvmOverloads constructor(
    val headerString: String,
    private val itemId: Long,
    val dataId: Long = 0,
    val autoFocusOnCreate: Boolean = false,
    val headerRole: HeaderRole = HeaderRole.Header,
) : PublicationPreviewAdapterItem {
    override val id: Long get() = itemId
}
