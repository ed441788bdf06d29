/*
 * Handles a page selection on the replica screen by building a sub-state syntax that reads the
 * captured Loaded state and reduces through the outer container. From the selected position it
 * updates last-read and dispatches FetchNext or FetchPrevious near either end of the list. It then
 * reduces new position data for every screen mode. Afterwards it posts an analytics change event,
 * saves the last viewed item and asks the download service to prioritize the selected content.
 */
package se.synenia.media.reader.replica.screens.state

import java.util.EnumMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import se.synenia.media.reader.replica.ReplicaAnalyticEffect
import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService

class PageSelectedHandler(private val outerSyntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
                          private val action: ReplicaScreenAction.OnPageSelected,
                          private val processor: DefaultReplicaScreenActionProcessor) {
    /**
     * A null captured state ends the handler with no fetch, reduce or side effect.
     */
    suspend operator fun invoke(capturedState: ReplicaScreenState?) {
        capturedState ?: return

        // Create SubStateSyntax manually, forwarding the container context of the outer scope
        val containerContext = outerSyntax.containerContext
        // State reads come from SelectedStateProvider over the captured state. Reduce goes through
        // SubStateReduceBlock, so a reducer takes effect only if the live state is Loaded.
        val syntax = SubStateSyntax<ReplicaScreenState, ReplicaScreenSideEffect, ReplicaScreenState.Loaded>(
            SubStateContainerContext(
                settings = containerContext.settings,
                postSideEffect = containerContext.postSideEffect,
                getState = SelectedStateProvider(capturedState),
                reduce = SubStateReduceBlock(containerContext),
                subscribedCounter = containerContext.subscribedCounter,
            )
        )

        // Mode and item id are read before the reduce so the analytics event reports the previous
        // values; a null screenMode falls back to the action's mode.
        val lastKnownMode = syntax.state.screenMode ?: action.currentScreenMode
        val lastKnownItemId = syntax.state.currentReplicaItem(lastKnownMode).id
        val replicaItems = syntax.state.replicaItems(action.currentScreenMode)
        val adapterPosition = syntax.state.adapterPosition(action.currentScreenMode)
        // An out-of-range position returns before any fetch, reduce or analytics.
        val selectedItem = replicaItems.getOrNull(action.itemPosition) ?: return

        processor.updateLastRead(selectedItem.publicationId)

        // With 10 items, position 9 fetches next, and positions 7 or 8 reached from an adapter
        // position below 7 fetch next. Position 0, or 1 to 2 reached from above 2, fetches
        // previous, and anything else fetches nothing.
        if (action.itemPosition == replicaItems.lastIndex) {
            processor.invoke(ReplicaScreenAction.FetchNext)
        } else if (action.itemPosition < replicaItems.size - 3 || adapterPosition >= replicaItems.size - 3) {
            if (action.itemPosition == 0 || (action.itemPosition <= 2 && adapterPosition > 2)) {
                processor.invoke(ReplicaScreenAction.FetchPrevious)
            }
        } else {
            processor.invoke(ReplicaScreenAction.FetchNext)
        }

        // Throws if the coroutine was cancelled during the fetch dispatches, so no stale position
        // is reduced.
        coroutineContext.ensureActive()
        val positionSource = if (lastKnownMode != action.currentScreenMode) {
            ReplicaPositionData.PositionChangeSource.OrientationChange
        } else {
            ReplicaPositionData.PositionChangeSource.Echo
        }
        // Every mode gets an entry: the current mode uses the selected position directly, others
        // map the selected item to that mode's position.
        val pageChangedMap = ReplicaScreenMode.entries.associateWithTo(EnumMap(ReplicaScreenMode::class.java)) { mode ->
            if (mode == action.currentScreenMode) {
                ReplicaAdapterPosition(action.itemPosition)
            } else {
                syntax.state.data.getItemAdapterPositionForAnyMode(mode, selectedItem)
            }
        }
        val positionData = ReplicaPositionData(
            positionChangeSource = positionSource,
            pageChangedMap = pageChangedMap
        )

        syntax.reduce(PageSelectedReducer(action, positionData))

        processor.postAnalyticEffect(ReplicaAnalyticEffect.ReplicaCurrentItemChanged(
            previousItemId = lastKnownItemId,
            currentItemId = selectedItem.id,
            previousScreenMode = lastKnownMode,
            newScreenMode = action.currentScreenMode,
        ))

        // Save last viewed replica item
        processor.saveLastViewedReplicaItem(selectedItem)

        when (selectedItem) {
            is ReplicaPageItem -> IssueDownloadService.prioritizeReplicaSpread(selectedItem.publicationId, selectedItem.spread.id)
            is ReplicaSpreadItem -> IssueDownloadService.prioritizeReplicaSpread(selectedItem.publicationId, selectedItem.spread.id)
            is ReplicaAttachmentItem -> IssueDownloadService.prioritizeIssueMedia(selectedItem.publicationId, sequence(ChecksumProducer(selectedItem)).filter(ChecksumFilter::invoke).toList())
            is InterstitialItem -> { /* do nothing */ }
        }.exhaustive
    }
}
