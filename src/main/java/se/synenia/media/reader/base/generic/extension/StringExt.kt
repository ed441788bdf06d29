/*
 * Both helpers return the receiver itself when nothing needs changing.
 */
package se.synenia.media.reader.base.generic.extension

fun String?.nullIfEmpty(): String? = if (isNullOrEmpty()) null else this

fun String.ensureEndsWith(suffix: Char): String = if (endsWith(suffix)) this else this + suffix
