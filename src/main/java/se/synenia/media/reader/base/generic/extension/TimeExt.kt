package se.synenia.media.reader.base.generic.extension

import java.util.concurrent.TimeUnit

/**
 * Milliseconds elapsed since this System.nanoTime() value.
 */
fun Long.nanoDurationMillis(): Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this)
