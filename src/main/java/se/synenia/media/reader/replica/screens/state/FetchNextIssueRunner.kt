/*
 * Loads the publication after the last one that has data, for a loaded replica screen, and uses
 * nextPubLoading to keep runs from overlapping. It builds a sub-state context over the outer Orbit
 * container, sets the flag, passes processFetchIssue a selector for the next id, then clears the
 * flag.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax
import unnamed.LoggerHolder

/**
 * Runs the fetch-next-issue flow and always resets [ReplicaScreenState.Loaded.nextPubLoading] on completion or cancellation.
 */
@OptIn(OrbitExperimental::class)
internal suspend fun <SE : Any> DefaultReplicaScreenActionProcessor.runFetchNextIssue(
    outerSyntax: Syntax<ReplicaScreenState, SE>,
    capturedState: Any?
) {
    if (capturedState == null) return

    val containerContext = outerSyntax.containerContext
    val subContext = SubStateContainerContext(
        containerContext.settings,
        containerContext.postSideEffect,
        { capturedState as ReplicaScreenState.Loaded },
        { reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState ->
            // Only loaded states are reduced; any other state is kept as it is.
            containerContext.reduce { state ->
                (state as? ReplicaScreenState.Loaded)?.let(reducer) ?: state
            }
        },
        containerContext.subscribedCounter
    )
    with(SubStateSyntax(subContext)) {
        // The guard reads the captured snapshot, so a run that is already in flight stops this
        // one.
        if (state.nextPubLoading) return
        LoggerHolder.logger.log()
        reduce { state.copy(nextPubLoading = true) }
        try {
            processFetchIssue(this) { loaded ->
                val sortedIds = loaded.data.allPublicationIds
                // With ids [a, b, c, d] and data for a and b, maxIndex is 1 and c is returned;
                // once d has data, getOrNull gives null.
                val maxIndex = sortedIds.indexOfLast { id ->
                    loaded.data.publicationsData[id] != null
                }
                if (maxIndex < 0) return@processFetchIssue null
                loaded.data.allPublicationIds.getOrNull(maxIndex + 1)
            }
        } catch (e: Throwable) {
            // The error is rethrown only after the flag is cleared.
            reduce { state.copy(nextPubLoading = false) }
            throw e
        }
        reduce { state.copy(nextPubLoading = false) }
    }
}
