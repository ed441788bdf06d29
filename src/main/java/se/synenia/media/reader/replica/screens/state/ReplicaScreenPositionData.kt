/*
 * Pairs the current position, which starts at zero, with an optional previous one.
 */
package se.synenia.media.reader.replica.screens.state

data class ReplicaScreenPositionData(
    val position: ReplicaScreenAdapterPos = ReplicaScreenAdapterPos(0),
    val prevPosition: ReplicaScreenAdapterPos? = null
)
