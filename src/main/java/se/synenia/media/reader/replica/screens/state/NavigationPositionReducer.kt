package se.synenia.media.reader.replica.screens.state

import java.util.EnumMap
import se.synenia.media.reader.replica.screens.state.ReplicaPositionData.PositionChangeSource
import unnamed.Logger

/**
 * Set the position in every mode to the last item, as a navigation.
 */
internal fun navigationPositionReducer(
    actionProcessor: DefaultReplicaScreenActionProcessor,
): Reducer<ReplicaScreenState.Loaded> = {
    Logger.log()
    state.copy(
        positionData = ReplicaPositionData(
            source = PositionChangeSource.Navigation,
            map = ReplicaScreenMode.entries.associateWithTo(
                EnumMap<ReplicaScreenMode, ReplicaAdapterPosition>(ReplicaScreenMode::class.java),
            ) {
                // Use the index of the last item
                ReplicaAdapterPosition(state.data.allItems(it).indices.last)
            },
        ),
    )
}
