package unnamed

/**
 * A styled part of a text: the style and the range of its characters (end exclusive).
 */
data class StyledRange(val style: TextStyleKind, val range: IntRange)
