/*
 * Handles a CollapseInterstitialAd action against a snapshot of the loaded screen state. It builds
 * a sub-state context whose reads return that snapshot and whose reduce goes through
 * ReduceWrapperBlock to the outer container. It then reloads the publication's data with the
 * interstitial item on IoDispatcher and reduces the result in.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.state.ReplicaScreenAction.CollapseInterstitialAd
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded

import kotlinx.coroutines.withContext
import unnamed.IoDispatcher

private class CollapseInterstitialAdBlock(
    private val outerSyntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
    private val action: CollapseInterstitialAd,
) {
    suspend operator fun invoke(capturedState: Loaded?) {
        // A null snapshot ends the block, so nothing is loaded or reduced.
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

        // The cast holds because the state getter returns the captured Loaded. A publication with
        // no data ends the block with no reduce.
        val publicationData = (syntax.state as Loaded).getPublicationData(action.publicationId) ?: return
        val item = InterstitialItem(action.publicationId, action.adSlot)
        // One loader call on IoDispatcher yields both the refreshed data and the item map. The
        // unrefreshed publicationData still goes to the reducer as well.
        val (publicationDataWithupdatesFetchedFromServer, itemMap) =
            withContext(IoDispatcher, publicationDataLoader(publicationData, item))
        syntax.reduce(collapseInterstitialAdReducer(action, publicationDataWithupdatesFetchedFromServer, itemMap, publicationData))
    }
}
