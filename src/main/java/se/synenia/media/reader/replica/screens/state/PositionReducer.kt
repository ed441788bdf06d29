/*
 * Reducer that keeps the Loaded state and replaces only its per-mode position map.
 */
package se.synenia.media.reader.replica.screens.state

internal class PositionReducer(
    private val newPosition: Map<ReplicaScreenMode, ReplicaScreenPositionData>,
) : (ReplicaScreenState.Loaded) -> ReplicaScreenState {
    override fun invoke(it: ReplicaScreenState.Loaded): ReplicaScreenState = it.copy(
        positionData = newPosition,
    )
}
