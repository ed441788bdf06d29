/*
 * Applies a Loaded-only reducer to container state, leaving non-Loaded states and null results
 * untouched.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.ContainerContext

suspend fun ContainerContext<ReplicaScreenState, ReplicaScreenSideEffect>.reduceLoaded(
    reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState?
) {
    reduce(LoadedReducerAdapter(reducer))
}
