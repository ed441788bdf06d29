package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.simple.SimpleContext

/**
 * Reduces the current [SimpleContext] only when the state is [ReplicaScreenState.Loaded].
 * If the state is anything else the reduction is skipped and the current state is returned
 * unchanged.
 *
 * @param reduceLoaded Block that receives the current [ReplicaScreenState.Loaded] and returns
 *   the next state.
 */
internal class LoadedStateReducer(
    private val reduceLoaded: (ReplicaScreenState.Loaded) -> ReplicaScreenState,
) : (SimpleContext<ReplicaScreenState>) -> ReplicaScreenState {

    override fun invoke(ctx: SimpleContext<ReplicaScreenState>): ReplicaScreenState {
        // Any state other than Loaded is returned as is, so reducers never run on a state without
        // loaded data.
        val loaded = ctx.state as? ReplicaScreenState.Loaded ?: return ctx.state
        // The block decides the next state and may return any ReplicaScreenState, not only Loaded.
        return reduceLoaded(loaded)
    }
}
