/*
 * A data class, so two retry rows are equal when their cause and text color match; the id is
 * always -2.
 */
package se.synenia.media.reader.screens.adapter.items

import se.synenia.media.reader.event.net.NoInternetCause

/**
 * The row shown at the end of the list when the last page failed to load, with a retry button.
 */
data class RetryArchiveItem(
    val cause: NoInternetCause,
    val retryTextColor: Int,
) : PublicationPreviewAdapterItem {
    override val id: Long get() = -2L
}
