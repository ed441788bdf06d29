/*
 * Builds a reducer that stores the publication data with the ad removed and moves each screen
 * mode's adapter position so that the same content stays on screen. For each mode, the removed
 * item's index from collapseInterstitialPublicationData is compared with the current position to
 * pick a PositionChangeSource. Modes with no recorded index keep their position and are tagged
 * Echo. The state's overall source is the first non-Echo source in the EnumMap, which iterates in
 * mode declaration order.
 */
package se.synenia.media.reader.replica.screens.state

import java.util.EnumMap
import se.synenia.media.reader.replica.screens.state.ReplicaPositionData.PositionChangeSource

/**
 * Apply the new PublicationData with the collapsed ad, preserving the position, regardless of mode.
 */
@Suppress("NestedBlockDepth")
internal fun collapseReducer(
    action: ReplicaScreenAction.CollapseInterstitialAd,
    newPublicationData: ReplicaScreenData.PublicationData,
    collapsedIndexes: Map<ReplicaScreenMode, Int>,
    oldPublicationData: ReplicaScreenData.PublicationData,
): Reducer<ReplicaScreenState.Loaded> = {
    val newPublicationsData: MutableMap<Long, ReplicaScreenData.PublicationData> = HashMap(state.data.publicationsData)
    newPublicationsData[action.publicationId] = newPublicationData
    val newData = state.data.copy(
        publicationsData = newPublicationsData,
    )

    val newAdapterPositions = ReplicaScreenMode.entries.associateWithTo(
        EnumMap<ReplicaScreenMode, Pair<ReplicaAdapterPosition, ReplicaPositionData.PositionChangeSource>>(
            ReplicaScreenMode::class.java,
        ),
    ) { screenMode: ReplicaScreenMode ->
        val adapterPosition = state.adapterPosition(screenMode)
        // A mode has a recorded index only if the collapsed item was in that mode's item list.
        val adjustedPosition = collapsedIndexes[screenMode]?.let { collapsedPosition: Int ->
            ReplicaAdapterPosition(collapsedPosition).let { collapsedAdapterPosition ->
                val source = when {
                    // The ad was in the top position
                    adapterPosition == collapsedAdapterPosition -> PositionChangeSource.CollapseCurrent
                    // The ad sat before the current item, so the current item's index moves down.
                    adapterPosition > collapsedAdapterPosition -> PositionChangeSource.CollapseBefore
                    else -> PositionChangeSource.CollapseAfter
                }
                // Items before the removed ad keep their index.
                if (adapterPosition < collapsedAdapterPosition) {
                    Pair(adapterPosition, source)
                } else {
                    // At or after the ad, the position drops by the number of items removed; e.g.
                    // position 7, ad at 4, old size 20, new size 19 gives 6, and position 4 (the
                    // ad itself) gives 3.
                    Pair(
                        adapterPosition - (
                            oldPublicationData.items(screenMode).size -
                                newPublicationData.items(screenMode).size
                            ),
                        source,
                    )
                }
            }
        } ?: Pair(adapterPosition, PositionChangeSource.Echo)
        adjustedPosition
    }

    val positionChangeSource: PositionChangeSource = newAdapterPositions.values
        .map { (_, source) -> source }
        .firstOrNull { it != PositionChangeSource.Echo }
        ?: PositionChangeSource.Echo
    state.copy(
        data = newData,
        // Positions adjusted for the removed ad in every mode
        positionData = ReplicaPositionData(
            source = positionChangeSource,
            map = newAdapterPositions.entries.associate { it.key to it.value.first },
        ),
    )
}
