/*
 * A data class whose row id is the title id, so each title keeps one stable row; icon is null when
 * the row shows no icon.
 */
package se.synenia.media.reader.screens.adapter.items

import se.synenia.prenly.domain.model.Media

/**
 * A title row: its name, thumbnail and an optional icon (the favourite toggle).
 */
data class TitleOverviewItem(
    val titleId: Int,
    val title: String,
    val thumbnail: Media?,
    val icon: IconData?,
) : PublicationPreviewAdapterItem {
    override val id: Long get() = titleId.toLong()
}
