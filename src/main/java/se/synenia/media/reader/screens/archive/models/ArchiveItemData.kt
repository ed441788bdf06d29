/*
 * Snapshot of an archive page: its preview items, load and error flags, and the request that
 * produced it.
 */
package se.synenia.media.reader.screens.archive.models

import java.util.ArrayList

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

class ArchiveItemData(
        items: List<PublicationPreviewAdapterItem>,
        val hasDataLoaded: Boolean,
        val isLoading: Boolean,
        val isFinished: Boolean,
        val isError: Boolean,
        val request: RequestData) {
    /**
     * Each read returns a fresh ArrayList copy of the stored list.
     */
    val items: List<PublicationPreviewAdapterItem> = items
        get() = ArrayList(field)
}
