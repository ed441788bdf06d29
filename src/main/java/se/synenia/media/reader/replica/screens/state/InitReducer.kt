/*
 * Builds the Loaded state once the initial data, per-mode positions and chosen article are known;
 * invoked as an Orbit reducer, it ignores the reducer context and returns a fresh state.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.simple.SimpleContext
import se.synenia.media.reader.utils.Preferences

internal class InitReducer(
    private val data: ReplicaScreenData,
    private val positionData: Map<ReplicaScreenMode, ReplicaScreenPositionData>,
    private val articleId: Int?,
    private val action: ReplicaScreenAction.Init,
    private val continuousModeEnabled: Boolean,
) : (SimpleContext<ReplicaScreenState>) -> ReplicaScreenState {
    override fun invoke(reduce: SimpleContext<ReplicaScreenState>): ReplicaScreenState = ReplicaScreenState.Loaded(
        data,
        positionData,
        shownArticleId = articleId,
        searchBoxes = action.searchBoxes,
        allowNavigateBackAndForth = action.initArticleId != null ||
                action.initSpreadId != null ||
                action.initPageNumber != null,
        shareButtonVisible = Preferences.isSharingEnabled(),
        continuousModeEnabled = continuousModeEnabled,
    )
}
