/*
 * Passes a Loaded-state reducer to the container's reduce through ReducerStateAdapter, so it
 * applies only while the current state is Loaded.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.ContainerContext

class SubStateReduceBlock(private val containerContext: ContainerContext<ReplicaScreenState, ReplicaScreenSideEffect>) :
    suspend ((ReplicaScreenState.Loaded) -> ReplicaScreenState) -> Unit {
    override suspend fun invoke(reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState) {
        containerContext.reduce(ReducerStateAdapter(reducer))
    }
}
