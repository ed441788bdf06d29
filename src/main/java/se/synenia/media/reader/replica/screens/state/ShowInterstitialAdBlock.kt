/*
 * Handles a ShowInterstitialAd action. It wraps the captured Loaded snapshot in a sub-state syntax
 * and resolves the page item to navigate to on IoDispatcher. It then has the processor compute a
 * reading position for that item, reduces it into state and posts a current-item-changed effect.
 * Reads through the sub-state syntax return the snapshot, while reduces reach the outer container
 * via ReduceWrapperBlock.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

import se.synenia.media.reader.replica.screens.state.ReplicaPositionData.PositionChangeSource
import se.synenia.media.reader.replica.screens.state.ReplicaScreenAction.ShowInterstitialAd
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded

import kotlinx.coroutines.withContext
import unnamed.IoDispatcher

// Handles ShowInterstitialAd on a sub-state syntax built around the captured loaded state
private class ShowInterstitialAdBlock(
    private val outerSyntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
    private val processor: DefaultReplicaScreenActionProcessor,
    private val action: ShowInterstitialAd,
) {
    suspend operator fun invoke(capturedState: Loaded?) {
        // Without a loaded snapshot there is nothing to navigate from.
        if (capturedState == null) return

        val outerContainerContext = outerSyntax.containerContext
        val containerContext = SubStateContainerContext(
            outerContainerContext.settings,
            outerContainerContext.postSideEffect,
            CapturedStateProvider(capturedState),
            ReduceWrapperBlock(outerContainerContext),
            outerContainerContext.subscribedCounter,
        )
        val syntax = SubStateSyntax(containerContext)
        // navigatePageItemBlock builds the suspend block run on IoDispatcher. A null result ends
        // the block before any reduce or effect.
        val newItem = withContext(IoDispatcher, navigatePageItemBlock(syntax, action))
        if (newItem == null) return
        val readingPositionData =
            processor.getPositionDataForItemInPageMode(PositionChangeSource.Navigation, syntax.state as Loaded, newItem)
        // The state that reduceAndGet returns is handed to the effect below.
        val newState = processor.reduceAndGet(syntax, newStateReducer(readingPositionData))
        // The receiver is read from syntax.state, which is always the captured snapshot, not the
        // state just reduced.
        with(processor) {
            (syntax.state as Loaded).postCurrentItemChangedEffect(newState)
        }
    }
}
