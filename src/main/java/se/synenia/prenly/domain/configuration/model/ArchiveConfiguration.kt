/*
 * Bundles archive settings: whether search is available, single-title selection, a nullable
 * earliest date-picker date, and the collective work mode.
 */
package se.synenia.prenly.domain.configuration.model

import java.util.Date

import se.synenia.prenly.domain.model.CollectiveWorkMode

data class ArchiveConfiguration(
    val isArchiveSearchAvailable: Boolean,
    val archiveTitleSingleSelect: Boolean,
    val archiveDatePickerEarliestDate: Date?,
    val collectiveWorkMode: CollectiveWorkMode
)
