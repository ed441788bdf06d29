package se.synenia.media.reader.screens.mycontent.downloaded

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

/**
 * Immutable snapshot the fragment renders: the adapter items, and whether the empty-downloads view
 * stays hidden.
 */
data class DownloadedState(
    val showDownloads: Boolean,
    val items: List<PublicationPreviewAdapterItem>,
)
