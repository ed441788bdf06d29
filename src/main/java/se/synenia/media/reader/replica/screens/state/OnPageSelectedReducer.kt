package se.synenia.media.reader.replica.screens.state

/**
 * Change the current screen mode and the position when a page is selected.
 */
internal fun onPageSelectedReducer(
    action: ReplicaScreenAction.OnPageSelected,
    positionData: ReplicaPositionData,
): Reducer<ReplicaScreenState.Loaded> = {
    state.copy(
        currentScreenMode = action.currentScreenMode,
        positionData = positionData,
    )
}
