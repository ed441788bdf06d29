/*
 * Returns position 0 for every screen mode. The mode argument is never read.
 */
package se.synenia.media.reader.replica.screens.state

object ConstructPositionData : (ReplicaScreenMode) -> ReplicaAdapterPosition {
    override fun invoke(mode: ReplicaScreenMode): ReplicaAdapterPosition {
        return ReplicaAdapterPosition(0)
    }
}
