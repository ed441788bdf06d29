package se.synenia.media.reader.base.generic.extension

/**
 * The identity-style hash code as hex, e.g. for ids in log lines.
 */
fun Any.hexHashCode(): String = Integer.toHexString(hashCode())
