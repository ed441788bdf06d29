package se.synenia.media.reader.base.generic.hash

/**
 * A 64-bit hash of all [values] in order, e.g. for stable list item ids.
 */
fun longHashMany(vararg values: Any?): Long =
    values.fold(17L) { hash, value -> 31L * hash + (value?.hashCode() ?: 0) }
