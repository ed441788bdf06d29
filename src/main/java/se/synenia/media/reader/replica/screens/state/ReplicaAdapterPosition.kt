/*
 * Wraps an adapter position and keeps it non-negative, checked on every construction. Subtraction
 * and decrement clamp at zero, addition can throw, and comparisons accept positions or raw ints.
 */
package se.synenia.media.reader.replica.screens.state

/**
 * Represents the position of an item in the [ReplicaAdapter].
 */
@JvmInline
value class ReplicaAdapterPosition(val value: Int) {

    init {
        require(value >= 0) { "Position cannot be negative" }
    }

    /**
     * Only lowers the value: 7 with maximum 5 gives 5, while 3 stays 3. A negative maximum throws
     * from init.
     */
    fun coerceAtMost(maximumValue: Int): ReplicaAdapterPosition {
        return if (this.value > maximumValue) ReplicaAdapterPosition(maximumValue) else this
    }

    @Suppress("unused")
    operator fun inc() = ReplicaAdapterPosition(value + 1)

    @Suppress("unused")
    operator fun dec() = ReplicaAdapterPosition((value - 1).coerceAtLeast(0))

    operator fun minus(other: ReplicaAdapterPosition): ReplicaAdapterPosition {
        return minus(other.value)
    }

    /**
     * Clamps at zero, so 2 minus 5 yields 0 rather than -3, and this never throws.
     */
    operator fun minus(other: Int): ReplicaAdapterPosition {
        return ReplicaAdapterPosition((this.value - other).coerceAtLeast(0))
    }

    operator fun plus(other: ReplicaAdapterPosition): ReplicaAdapterPosition {
        return plus(other.value)
    }

    /**
     * Not clamped: a negative other that takes the sum below zero throws from init.
     */
    operator fun plus(other: Int): ReplicaAdapterPosition {
        return ReplicaAdapterPosition(this.value + other)
    }

    operator fun compareTo(other: ReplicaAdapterPosition): Int {
        return this.value.compareTo(other.value)
    }

    operator fun compareTo(other: Int): Int {
        return this.value.compareTo(other)
    }

    override fun toString(): String {
        return value.toString()
    }
}
