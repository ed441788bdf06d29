/*
 * Passes a reducer over Loaded states to the container's reduce via ReducerAdapter, so non-Loaded
 * states stay unchanged.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.ContainerContext

internal class ContainerReduceBlock(private val containerContext: ContainerContext<ReplicaScreenState, ReplicaScreenSideEffect>) {
    suspend operator fun invoke(reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState) {
        containerContext.reduce(ReducerAdapter(reducer))
    }
}
