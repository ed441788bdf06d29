/*
 * A mutable 2D value with in-place setters and Euclidean distance; the fields are plain public
 * fields for Java callers.
 */
package se.synenia.media.reader.math

/**
 * A mutable two-dimensional vector, e.g. a position or a velocity.
 */
class Vector(
    @JvmField var x: Double = 0.0,
    @JvmField var y: Double = 0.0,
) {
    /**
     * Widens Float input to Double.
     */
    constructor(x: Float, y: Float) : this(x.toDouble(), y.toDouble())

    fun set(x: Double, y: Double) {
        this.x = x
        this.y = y
    }

    /**
     * Copies the other vector's coordinates, so later changes to other don't reach this one.
     */
    fun set(other: Vector) = set(other.x, other.y)

    /**
     * The distance to [other].
     */
    fun distance(other: Vector): Double = Math.hypot(x - other.x, y - other.y)

    override fun toString(): String = "Vector($x, $y)"
}
