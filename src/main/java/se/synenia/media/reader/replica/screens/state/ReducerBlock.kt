/*
 * Forwards a reducer written for the Loaded state to the container's reduce, wrapped by
 * ReducerStateAdapter so any non-Loaded state stays unchanged.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.ContainerContext

class ReducerBlock(private val containerContext: ContainerContext<ReplicaScreenState, ReplicaScreenSideEffect>) :
    suspend ((ReplicaScreenState.Loaded) -> ReplicaScreenState) -> Unit {
    override suspend fun invoke(reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState) {
        containerContext.reduce(ReducerStateAdapter(reducer))
    }
}
