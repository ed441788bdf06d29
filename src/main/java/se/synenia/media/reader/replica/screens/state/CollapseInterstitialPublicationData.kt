package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.InterstitialItem

/**
 * Remove the collapsed ad from the items of each mode and record the index it had in each mode.
 */
internal suspend fun collapseInterstitialPublicationData(
    oldPublicationData: ReplicaScreenData.PublicationData,
    collapsedItem: InterstitialItem,
): Pair<ReplicaScreenData.PublicationData, Map<ReplicaScreenMode, Int>> {
    // Filled as a side effect of the filter below, so it is read only after the copy has run.
    val collapsedIndexPerMode = hashMapOf<ReplicaScreenMode, Int>()
    return Pair(
        oldPublicationData.copy(
            itemsByMode = oldPublicationData.itemsByMode.mapValues {
                // Drops every item whose id equals the collapsed ad; if the id repeats, only the
                // last index in each mode is recorded. Modes without the ad get no entry.
                it.value.filterIndexed { index, item ->
                    (item.id == collapsedItem.id).also { itemIsCollapsed: Boolean ->
                        if (itemIsCollapsed) collapsedIndexPerMode[it.key] = index
                    }.not()
                }
            },
        ),
        collapsedIndexPerMode.toMap(),
    )
}
