package se.synenia.media.reader.replica.screens.state

/**
 * Class that holds all data about the scroll position in the ReplicaScreen.
 *
 * @param positionChangeSource Enum value that indicates the source of the position change.
 * @param positionByMode       Contains the position for each [ReplicaScreenMode].
 */
data class ReplicaPositionData(
    val positionChangeSource: PositionChangeSource,
    val positionByMode: Map<ReplicaScreenMode, ReplicaAdapterPosition> = emptyMap()
) {

    /**
     * Records which event caused the latest position change, kept beside the per-mode positions in
     * positionByMode.
     */
    enum class PositionChangeSource {
        Init,
        Navigation,
        OrientationChange,
        CollapseCurrent,
        CollapseBefore,
        CollapseAfter,
        Echo
    }
}
