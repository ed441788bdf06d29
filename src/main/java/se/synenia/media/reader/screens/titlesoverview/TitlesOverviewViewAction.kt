/*
 * Lists the user actions the titles overview view model reacts to, each routed by its onAction;
 * IconClick carries an untyped token.
 */
package se.synenia.media.reader.screens.titlesoverview

sealed class TitlesOverviewViewAction {
    object ViewLoaded : TitlesOverviewViewAction()
    object Retry : TitlesOverviewViewAction()
    data class LaunchTitlePageRequest(val titleId: Int) : TitlesOverviewViewAction()
    data class TitleClickedLoaded(val titleId: Int) : TitlesOverviewViewAction()
    data class IconClick(val itemId: Long, val token: Any) : TitlesOverviewViewAction()
}
