/*
 * One-off effect that asks the screen to open a title's page by its id.
 */
package se.synenia.media.reader.screens.titlesoverview

sealed interface TitleOverviewSideEffect {
    data class OpenTitlePageEffect(
        val titleId: Int
    ) : TitleOverviewSideEffect
}
