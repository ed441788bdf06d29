/*
 * Hands the container's reduce a Loaded-only reducer, wrapped so that any non-Loaded state passes
 * through unchanged.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.ContainerContext

suspend fun ProcessRunOnDefault12ReduceScope(containerContext: ContainerContext<ReplicaScreenState, *>, reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState.Loaded) {
    containerContext.reduce(ProcessRunOnDefault12Reducer(reducer))
}
