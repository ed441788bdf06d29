/*
 * Reduces against a previously captured Loaded state rather than the live one. The sub-state
 * context reads the captured snapshot, and its reduce goes through reduceLoaded, so a live state
 * that is no longer Loaded is left unchanged.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.reduceCaptured(
    capturedState: ReplicaScreenState.Loaded?,
    processor: DefaultReplicaScreenActionProcessor
) {
    val captured: ReplicaScreenState.Loaded? = capturedState
    // Without a captured state there is nothing to reduce, so nothing happens.
    if (captured == null) return

    val containerContext = this.containerContext

    // Sub-state container reading the captured state and reducing only while the state is Loaded
    val subStateSyntax = SubStateSyntax(
        SubStateContainerContext(
            containerContext.settings,
            containerContext.postSideEffect,
            CapturedStateProvider(captured),
            { newReducer -> containerContext.reduceLoaded(newReducer) },
            containerContext.subscribedCounter,
        )
    )

    subStateSyntax.reduce(LoadedStateReducer(processor))
}
