/*
 * Adapts a reducer over Loaded into the outer container's reduce, for use by sub-state syntaxes.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.ContainerContext

import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded

internal class ReduceWrapperBlock(
    private val containerContext: ContainerContext<ReplicaScreenState, ReplicaScreenSideEffect>,
) : suspend ((Loaded) -> ReplicaScreenState) -> Unit {
    override suspend operator fun invoke(reducer: (Loaded) -> ReplicaScreenState) {
        // ReducerWrapper skips the reducer unless the live outer state is still Loaded.
        containerContext.reduce(ReducerWrapper(reducer))
    }
}
