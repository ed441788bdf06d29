/*
 * An immutable pair of a downloads-visibility flag and the preview items to show.
 */
package se.synenia.media.reader.screens.mycontent

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

data class MyContentState(
    val showDownloads: Boolean,
    val items: List<PublicationPreviewAdapterItem>
)
