package se.synenia.media.reader.replica.screens.state

/**
 * Update the position in page mode indicated by the ShowReplicaSpread action.
 */
internal fun navigateToPageItemReducer(
    positionData: ReplicaPositionData,
): Reducer<ReplicaScreenState.Loaded> = {
    state.copy(
        positionData = positionData,
    )
}
