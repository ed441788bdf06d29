/*
 * Wraps an adapter position that can never be negative; dec stops at zero instead of failing the
 * check.
 */
package se.synenia.media.reader.replica.screens.state

@JvmInline
value class ReplicaScreenAdapterPos(val value: Int) {

    init {
        require(value >= 0) {
            "Position cannot be negative"
        }
    }


    fun inc(): ReplicaScreenAdapterPos {
        return ReplicaScreenAdapterPos(value + 1)
    }

    fun dec(): ReplicaScreenAdapterPos {
        return ReplicaScreenAdapterPos((value - 1).coerceAtLeast(0))
    }
}
