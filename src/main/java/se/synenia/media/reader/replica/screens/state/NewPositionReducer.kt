package se.synenia.media.reader.replica.screens.state

/**
 * Change the position (index per mode).
 */
internal fun newPositionReducer(newPositionData: ReplicaPositionData): Reducer<ReplicaScreenState.Loaded> = {
    state.copy(
        positionData = newPositionData,
    )
}
