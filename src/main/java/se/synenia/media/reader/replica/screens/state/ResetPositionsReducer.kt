/*
 * Resets each screen mode's position to its first item index, keeping the rest of the Loaded
 * state.
 */
package se.synenia.media.reader.replica.screens.state

class ResetPositionsReducer(
    private val processor: ReplicaScreenActionProcessorImpl,
) : (ReplicaScreenState.Loaded) -> ReplicaScreenState {
    override fun invoke(state: ReplicaScreenState.Loaded): ReplicaScreenState {
        return state.copy(
            positionData = ReplicaScreenMode.entries.associateWith {
                ReplicaScreenPositionData(
                    ReplicaScreenAdapterPos(
                        state.data.items(it).indices.first,
                    ),
                )
            },
        )
    }
}
