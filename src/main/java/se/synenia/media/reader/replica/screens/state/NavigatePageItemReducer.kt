package se.synenia.media.reader.replica.screens.state

/**
 * Change the position (index per mode) when showing an interstitial ad.
 */
internal fun navigatePageItemReducer(
    newPositionData: ReplicaPositionData,
): Reducer<ReplicaScreenState.Loaded> = {
    state.copy(
        positionData = newPositionData,
    )
}
