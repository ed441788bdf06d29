package se.synenia.media.reader.base.generic.extension

/**
 * True when any of the bits in [flags] is set.
 */
fun Long.has(flags: Long): Boolean = (this and flags) != 0L
